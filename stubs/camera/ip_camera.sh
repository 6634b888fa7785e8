#!/usr/bin/env bash
# Stand-in for an IP camera: makes a 10 s test clip with Debian ffmpeg's test source (H.264 in FLV,
# 320x240, 10 fps) and publishes it in a loop, in real time, to the nginx stand-in as
# rtmp://localhost/cam/ipcam (the camera's address).  Started by stubs/standins.sh after nginx.
# Usage: bash stubs/camera/ip_camera.sh [clip file]   (default run/stubs/ipcam.flv)
clip=${1:-run/stubs/ipcam.flv}
[ -s "$clip" ] || ffmpeg -v error -y -f lavfi -i testsrc=size=320x240:rate=10 -t 10 \
    -c:v libx264 -preset ultrafast -g 10 -pix_fmt yuv420p -f flv "$clip" || exit 1
exec ffmpeg -v error -re -stream_loop -1 -i "$clip" -c copy -f flv rtmp://localhost/cam/ipcam
