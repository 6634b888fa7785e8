package com.lanvodex.monitor;

public class CameraTimer {

    // set to 1 by CameraController.triggerTimelapse to ask for a timelapse frame at a new layer
    public static int triggerGcodeNewLayer = 0;
}
