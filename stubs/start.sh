#!/usr/bin/env bash
# Starts the device application with the stand-ins it needs (see README).
set -e
cd "$(dirname "$0")/.."
[ -f target/device-application-1.0.jar ] || mvn -B -q package -DskipTests
mkdir -p run/log run/dist run/gcode run/media run/db run/control
export PATH="$PWD/stubs/bin:$PATH"
bash stubs/standins.sh
exec java -jar target/device-application-1.0.jar "${1:-device-config.json}"
