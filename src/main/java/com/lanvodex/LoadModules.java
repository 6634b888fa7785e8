/*
 * Forces the native FFmpeg and OpenCV libraries used by the JavaCV grabbers and recorder to load
 * up front, so a load failure shows at startup.
 */
package com.lanvodex;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.OpenCVFrameGrabber;

public class LoadModules {

    private static final Logger logger = LogManager.getLogger(LoadModules.class);

    public static void runMonitorModule(Boolean runMe) {
        // Any failure is printed and swallowed, and the remaining loads are skipped.
        if (runMe) {
            try{
                FFmpegFrameGrabber.tryLoad();
                FFmpegFrameRecorder.tryLoad();
                OpenCVFrameGrabber.tryLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
