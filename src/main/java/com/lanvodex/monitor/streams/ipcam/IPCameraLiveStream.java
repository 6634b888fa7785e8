/*
 * Passes an IP camera's encoded packets on to the streaming server as an FLV live stream, without
 * decoding them into frames. The constructor waits for the feed to initialise, opens a recorder on
 * a URL built from the configured server, a new random stream id and the token, starts it from the
 * feed's format context, and only then registers with the feed. recordPkt writes each packet with
 * a wall-clock timestamp. finishStream unregisters and closes. Both lock on the instance, so a
 * packet is never written while the recorder is being closed.
 */
package com.lanvodex.monitor.streams.ipcam;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.StreamType;
import com.lanvodex.monitor.feeds.IPCameraLiveFeed;
import com.lanvodex.monitor.streams.CameraLiveStream;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FrameRecorder;

public class IPCameraLiveStream extends CameraStream implements CameraLiveStream {
    private static final Logger logger = LogManager.getLogger(IPCameraLiveStream.class);
    /**
     * Random per-stream id, used as the path segment of the server URL and returned by
     * getStreamUUID.
     */
    private final String streamUUID;
    private final IPCameraLiveFeed feed;
    private FFmpegFrameRecorder recorder;
    /**
     * Wall-clock milliseconds of the first recorded packet; zero means nothing has been recorded
     * yet.
     */
    private long startTime = 0;

    public IPCameraLiveStream(IPCameraLiveFeed feed, String token) throws InterruptedException, FrameRecorder.Exception, TimeoutException {
        super(feed, StreamType.LIVE, token);
        streamUUID = UUID.randomUUID().toString();
        this.feed = feed;
        if(this.feed.waitForInit()) {
            // The final 0 is the audio channel count, so the live output carries video only.
            recorder = new FFmpegFrameRecorder(Config.streamingServer + '/' + streamUUID + "?token=" + token, feed.getWidth(), feed.getHeight(), 0);
            recorder.setVideoOption("preset", "ultrafast");
            recorder.setVideoOption("crf", "18");
            recorder.setVideoBitrate(feed.getBitrate());
            // One keyframe per second of video: 25.0 fps gives a GOP of 25, and a fractional rate
            // such as 29.97 truncates to 29.
            recorder.setGopSize((int) feed.getFramerate());
            recorder.setFrameRate(feed.getFramerate());
            recorder.setVideoCodec(feed.getCodecid());
            recorder.setVideoOption("threads", "1");
            recorder.setFormat("flv");
            // Starting from the input's format context lets recordPacket write the camera's
            // packets as they are; all setters must come before this call.
            recorder.start(feed.getFormatContext());
            // Registration follows a successful start, so the feed never hands packets to an
            // unstarted recorder; if start throws, the stream is never added.
            feed.addStream(this);
        } else {
            throw new TimeoutException("Stream " + getStreamType() + " for camera " + cameraUUID + " has timed out - Feed was not initialized in time");
        }
    }

    @Override
    public void finishStream() {
        // Same monitor as the synchronized recordPkt, so close cannot run in the middle of a
        // packet write.
        synchronized(this) {
            feed.removeStream(getStreamType());
            try {
                recorder.close();
            } catch(FrameRecorder.Exception e) {
                logger.error("Exception while closing recorder for livestream " + streamUUID + " from camera " + cameraUUID, e);
            }
            // With the recorder nulled, later recordPkt calls fall through the null check and do
            // nothing.
            recorder = null;
        }
        logger.info(getStreamType().name() + " stream from camera " + cameraUUID + " has ended");
    }

    @Override
    public String getStreamUUID() {
        return streamUUID;
    }

    @Override
    public synchronized void recordPkt(AVPacket pkt) {
        if(recorder != null) {
            try {
                if(startTime == 0) {
                    startTime = System.currentTimeMillis();
                }

                // timestamp in microseconds since the first packet, only ever moved forward
                long videoTimestamp = 1000 * (System.currentTimeMillis() - startTime);

                // Example: a packet 1.5 s after the first gives 1,500,000 µs, which is set only if
                // it exceeds the recorder's current timestamp, so timestamps never go backwards.
                if(videoTimestamp > recorder.getTimestamp()) {
                    recorder.setTimestamp(videoTimestamp);
                }
                recorder.recordPacket(pkt);
            } catch (Exception e) {
                logger.error("Error recording frame in " + getStreamType().name() + " stream of camera " + cameraUUID, e);
                // Teardown runs on its own thread, so the caller returns at once instead of
                // waiting for the stream to finish.
                new Thread(this::finishStreamAndReportError).start();
            }
        }
    }
}
