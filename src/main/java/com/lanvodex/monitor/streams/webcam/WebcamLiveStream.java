/*
 * Encodes webcam frames to H.264 with openh264 and pushes them as FLV to the streaming server at a
 * fixed 30 fps and 2 Mbit/s. The constructor waits for the feed, creates and starts the recorder,
 * and then registers with the feed. recordFrame encodes each frame with a wall-clock timestamp.
 * finishStream unregisters and closes under the same lock, so no frame is encoded while the
 * recorder closes.
 */
package com.lanvodex.monitor.streams.webcam;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.StreamType;
import com.lanvodex.monitor.feeds.WebcamFeed;
import com.lanvodex.monitor.streams.CameraLiveStream;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

public class WebcamLiveStream extends CameraStream implements CameraLiveStream {

    private static final Logger logger = LogManager.getLogger(WebcamLiveStream.class);
    private final String streamUUID;
    private final WebcamFeed feed;
    private FrameRecorder recorder;
    /**
     * Left at the default 0 until the first frame arrives; recordFrame treats 0 as "not started".
     */
    private long startTime;

    public WebcamLiveStream(WebcamFeed feed, String token) throws InterruptedException, FrameRecorder.Exception, TimeoutException {
        super(feed, StreamType.LIVE, token);
        streamUUID = UUID.randomUUID().toString();
        this.feed = feed;
        if(this.feed.waitForInit()) {
            // The default recorder is created with no audio, and the URL ends in the random stream
            // id and token.
            recorder = FrameRecorder.createDefault(Config.streamingServer + '/' + streamUUID + "?token=" + token, feed.getWidth(), feed.getHeight());
            recorder.setVideoOption("tune", "zerolatency");
            recorder.setVideoOption("preset", "ultrafast");
            recorder.setVideoOption("crf", "18");
            // Bitrate, codec and frame rate are fixed here and are not taken from the webcam feed.
            recorder.setVideoBitrate(2000000);
            recorder.setVideoOption("threads", "1");
            recorder.setVideoCodecName("libopenh264");
            recorder.setFormat("flv");
            recorder.setFrameRate(30.0);
            // GOP of 30 at 30 fps gives one keyframe per second.
            recorder.setGopSize(30);
            // Plain start, with no input format context, because this stream encodes decoded
            // frames rather than copying packets.
            recorder.start();
            feed.addStream(this);
        } else {
            throw new TimeoutException("Stream " + getStreamType() + " for camera " + cameraUUID + " has timed out - Feed was not initialized in time");
        }
    }

    @Override
    public synchronized void recordFrame(Frame frame) {
        if(recorder != null) {
            try {
                if(startTime == 0) {
                    startTime = System.currentTimeMillis();
                }

                // timestamp in microseconds since the first frame, only ever moved forward
                long videoTimestamp = 1000 * (System.currentTimeMillis() - startTime);

                // Example: a frame 40 ms after the first gives 40,000 µs; it is applied only if
                // larger than the recorder's timestamp, so time never runs backwards.
                if(videoTimestamp > recorder.getTimestamp()) {
                    recorder.setTimestamp(videoTimestamp);
                }
                recorder.record(frame);
            } catch (Exception e) {
                logger.error("Error recording frame in " + getStreamType().name() + " stream of camera " + cameraUUID, e);
                // Teardown runs on a separate thread, so the caller is not held up by closing the
                // stream.
                new Thread(this::finishStreamAndReportError).start();
            }
        }
    }

    @Override
    public void finishStream() {
        synchronized(this) {
            feed.removeStream(getStreamType());
            try {
                recorder.close();
            } catch(FrameRecorder.Exception e) {
                logger.error("Exception while closing recorder for livestream " + streamUUID + " from camera " + cameraUUID, e);
            }
            // A null recorder turns any later recordFrame call into a no-op.
            recorder = null;
        }
        logger.info(getStreamType().name() + " stream from camera " + cameraUUID + " has ended");
    }

    @Override
    public String getStreamUUID() {
        return streamUUID;
    }
}
