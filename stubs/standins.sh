#!/usr/bin/env bash
# Starts the background stand-ins from stubs/ (each only if its port is not already taken)
# and waits until they answer. Logs and pids go to run/stubs/.
cd "$(dirname "$0")/.."
mkdir -p run/stubs

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

start() { # name port command...
    local name=$1 port=$2; shift 2
    if listening "$port"; then return; fi
    nohup "$@" > "run/stubs/$name.log" 2>&1 &
    echo $! > "run/stubs/$name.pid"
    for _ in $(seq 50); do listening "$port" && return; sleep 0.2; done
    echo "stand-in $name did not start, see run/stubs/$name.log" >&2
    exit 1
}

start slicing 8090 python3 stubs/slicing/slicing_server.py 8090
