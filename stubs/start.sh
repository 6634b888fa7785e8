#!/usr/bin/env bash
# Starts the device application with the stand-ins it needs (see README).
# The application runs in the background (stdout in run/log/app.out), the cloud server stand-in in the foreground
# reading commands from stdin; the application stops when the stand-in exits.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests
mkdir -p run/log run/dist run/gcode run/media run/db run/control
export PATH="$PWD/stubs/bin:$PATH"
bash stubs/standins.sh
java -jar target/device-application-1.0.jar "${1:-device-config.json}" > run/log/app.out 2>&1 &
trap "kill $!" EXIT
java -cp "target/classes:target/lib/*" stubs/cloud/CloudServer.java
