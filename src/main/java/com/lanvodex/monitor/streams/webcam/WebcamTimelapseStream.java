/*
 * Builds the unstarted recorder for a webcam timelapse file. The framerate argument goes only to
 * CameraTimelapseStream, while the recorder itself is fixed at 30 fps, 2 Mbit/s and openh264 in
 * FLV.
 */
package com.lanvodex.monitor.streams.webcam;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.streams.CameraTimelapseStream;

import java.util.TooManyListenersException;
import java.util.concurrent.TimeoutException;

import org.bytedeco.javacv.FrameRecorder;

public class WebcamTimelapseStream extends CameraTimelapseStream {
    public WebcamTimelapseStream(CameraFeed feed, String printerUUID, int framerate, String token) throws FrameRecorder.Exception, InterruptedException, TimeoutException, TooManyListenersException {
        super(feed, printerUUID, framerate, token);
    }

    @Override
    protected FrameRecorder initRecorder(CameraFeed feed, String fileName) throws FrameRecorder.Exception {
        // Path is folder plus file name with no separator added; only the frame size is taken from
        // the feed.
        FrameRecorder recorder = FrameRecorder.createDefault(Config.streamFolderSavePath + fileName, feed.getWidth(), feed.getHeight());
        recorder.setVideoOption("tune", "zerolatency");
        recorder.setVideoOption("preset", "ultrafast");
        recorder.setVideoOption("crf", "18");
        recorder.setVideoBitrate(2000000);
        recorder.setVideoOption("threads", "1");
        recorder.setVideoCodecName("libopenh264");
        recorder.setFormat("flv");
        recorder.setFrameRate(30.0);
        // One keyframe per 30 frames, i.e. each second at the fixed 30 fps.
        recorder.setGopSize(30);
        return recorder;
    }
}
