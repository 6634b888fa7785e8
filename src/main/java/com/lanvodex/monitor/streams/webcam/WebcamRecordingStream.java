/*
 * Builds the unstarted recorder that saves a webcam feed to a file; CameraRecordingStream handles
 * the rest. It uses the same fixed settings as the webcam live stream: openh264 in FLV, 2 Mbit/s
 * and 30 fps.
 */
package com.lanvodex.monitor.streams.webcam;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.streams.CameraRecordingStream;

import java.util.TooManyListenersException;
import java.util.concurrent.TimeoutException;

import org.bytedeco.javacv.FrameRecorder;

public class WebcamRecordingStream extends CameraRecordingStream {

    public WebcamRecordingStream(CameraFeed feed, String printerUUID, String token) throws TimeoutException, InterruptedException, TooManyListenersException, FrameRecorder.Exception {
        super(feed, printerUUID, token);
    }

    @Override
    protected FrameRecorder initRecorder(CameraFeed feed, String fileName) throws FrameRecorder.Exception {
        // Folder and file name are joined directly, and only size comes from the feed, with no
        // audio.
        FrameRecorder recorder = FrameRecorder.createDefault(Config.streamFolderSavePath + fileName, feed.getWidth(), feed.getHeight());
        recorder.setVideoOption("tune", "zerolatency");
        recorder.setVideoOption("preset", "ultrafast");
        recorder.setVideoOption("crf", "18");
        recorder.setVideoBitrate(2000000);
        recorder.setVideoOption("threads", "1");
        recorder.setVideoCodecName("libopenh264");
        recorder.setFormat("flv");
        recorder.setFrameRate(30.0);
        // GOP 30 at the fixed 30 fps puts a keyframe every second.
        recorder.setGopSize(30);
        return recorder;
    }
}
