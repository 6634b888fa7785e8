#!/usr/bin/env bash
# Legacy TLS console client and its server stand-in (see README), each in its own terminal:
#   bash stubs/legacy.sh server    the legacy server stand-in (stubs/legacy/LegacyServer.java): type commands
#   bash stubs/legacy.sh [config]  com.lanvodex.tcp.TCPMain with the stand-ins; lines typed go to the server
# The server's self-signed certificate is made here with keytool; LEGACY_PORT (default 9901) is their port.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests
mkdir -p run/log run/dist run/gcode run/media run/db run/control run/stubs
export PATH="$PWD/stubs/bin:$PATH"
PORT=${LEGACY_PORT:-9901} KS=run/stubs/legacy.p12 TS=run/stubs/legacy-trust.p12
if [ ! -f $TS ]; then
    keytool -genkeypair -alias legacy -keyalg RSA -dname CN=localhost -ext san=dns:localhost,ip:127.0.0.1 \
        -validity 3650 -keystore $KS -storepass changeit
    keytool -exportcert -alias legacy -keystore $KS -storepass changeit |
        keytool -importcert -noprompt -alias legacy -keystore $TS -storepass changeit
fi
if [ "$1" = server ]; then
    exec java -cp target/device-application-1.0.jar stubs/legacy/LegacyServer.java $PORT $KS changeit
fi
bash stubs/standins.sh
exec java -Djavax.net.ssl.trustStore=$TS -Djavax.net.ssl.trustStorePassword=changeit -Dport=$PORT \
    -cp target/device-application-1.0.jar com.lanvodex.tcp.TCPMain "${1:-device-config.json}"
