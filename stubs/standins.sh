#!/usr/bin/env bash
# Starts the background stand-ins from stubs/ (each only if it is not already up) and waits until they
# answer, then runs the command given as arguments, if any, with stubs/bin first on PATH.
# Logs and pids go to run/stubs/. PRINTER_PORT names the stand-in printer's /dev link (default ttyUSB9).
cd "$(dirname "$0")/.."
mkdir -p run/stubs
export PATH="$PWD/stubs/bin:$PATH"
PRINTER_PORT=${PRINTER_PORT:-ttyUSB9}

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

start() { # name ready-test command...
    local name=$1 ready=$2; shift 2
    if eval "$ready"; then return; fi
    nohup "$@" > "run/stubs/$name.log" 2>&1 &
    echo $! > "run/stubs/$name.pid"
    for _ in $(seq 150); do eval "$ready" && return; sleep 0.2; done
    echo "stand-in $name did not start, see run/stubs/$name.log" >&2
    exit 1
}

start slicing "listening 8090" python3 stubs/slicing/slicing_server.py 8090
start printer "[ -e /dev/$PRINTER_PORT ]" python3 stubs/printer/fake_marlin.py "/dev/$PRINTER_PORT"
start storage "listening 8091" python3 stubs/storage/storage_server.py 8091 run/stubs/storage
mkdir -p run/stubs/record
start streaming "listening 1935" nginx -p "$PWD/run/stubs/" -e stderr -c "$PWD/stubs/streaming/nginx.conf" -g "daemon off;"
start ipcam "kill -0 \$(cat run/stubs/ipcam.pid 2>/dev/null) 2>/dev/null" bash stubs/camera/ip_camera.sh
[ -e /dev/video0 ] || bash stubs/camera/usb_webcam.sh
mkdir -p /opt/controlbox/c3p && cp stubs/c3p/startCast stubs/c3p/stopCast /opt/controlbox/c3p/
[ -f target/device-application-1.0.jar ] || mvn -B -q package -DskipTests
start relayer "listening 19988" java -cp "target/device-application-1.0.jar:target/lib/*" stubs/relayer/Relayer.java

[ $# -eq 0 ] || exec "$@"
