#!/usr/bin/env bash
# Stand-in for a USB webcam: the device application finds it in the sysfs-like tree
# stubs/camera/sys/ (linuxSysDev: video0/name, video0/device/media0, video0/device/input/input0/id/
# vendor and product) and opens /dev/video0 with OpenCVFrameGrabber.  This script makes /dev/video0:
# a link to an MJPEG AVI test clip (Debian ffmpeg's test source, 320x240), which OpenCV reads.
# Usage: bash stubs/camera/usb_webcam.sh [clip file]   (default run/stubs/webcam.avi; as root)
clip=${1:-run/stubs/webcam.avi}
[ -s "$clip" ] || ffmpeg -v error -y -f lavfi -i testsrc=size=320x240:rate=10 -t 300 \
    -c:v mjpeg -q:v 10 -f avi "$clip" || exit 1
ln -sfn "$(realpath "$clip")" /dev/video0
