/*
 * Opens a network camera through FFmpeg over RTSP on TCP, decodes it, and hands each decoded frame
 * to every registered non-LIVE stream. runFeed stores the video and audio parameters for the
 * getters, checks the image size, then releases dimensionLatch so streams can configure their
 * recorders. Flushing the grabber before the loop and after every frame drops buffered frames,
 * which keeps delivery close to real time. A null frame ends the feed normally through finishFeed,
 * while any Throwable ends it through finishFeedError.
 */
package com.lanvodex.monitor.feeds;

import com.lanvodex.exceptions.InvalidCameraFrameException;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.FeedType;
import com.lanvodex.monitor.StreamType;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

public class IPCameraMediaFeed extends CameraFeed {

    private static final Logger logger = LogManager.getLogger(IPCameraMediaFeed.class);
    private final FFmpegFrameGrabber grabber;
    private volatile boolean exit = false;

    // Audio/Video variables
    double framerate;
    int bitrate;
    int audioChannels;
    int audioBitrate;
    int sampleRate;
    int audiocodecid;
    int codecid;

    public IPCameraMediaFeed(String cameraUUID, String address) {
        super(cameraUUID, FeedType.IPMEDIA);

        this.grabber = new FFmpegFrameGrabber(address);

        // RTSP transport parameters
        grabber.setOption("rtsp_transport", "tcp");   // use TCP for RTSP
        grabber.setOption("rtsp_flags", "prefer_tcp");

        // Set timeout for connection
        grabber.setOption("stimeout", "2*1000000");
    }

    @Override
    protected void runFeed() {
        // Grab source frames from ip camera
        try {
            grabber.start();
            framerate = grabber.getVideoFrameRate();
            bitrate = grabber.getVideoBitrate();
            sampleRate = grabber.getSampleRate();
            width = grabber.getImageWidth();
            height = grabber.getImageHeight();
            audioChannels = grabber.getAudioChannels();
            audioBitrate = grabber.getAudioBitrate();
            audiocodecid = grabber.getAudioCodec();
            codecid = grabber.getVideoCodec();

            // A reported value below 1, such as 0, becomes 128000, so recorders configured from
            // getAudioBitrate always get a positive rate.
            if (audioBitrate < 1) {
                audioBitrate = 128000;
            }

            validateGrabber(grabber);

            // Notify when ready to receive streams
            dimensionLatch.countDown();

            Frame frame;

            // Drop frames buffered in the grabber
            grabber.flush();

            // Order matters here. exit is checked before grabbing, and a frame already grabbed
            // when isTimedOut turns true is not distributed.
            while (!exit && ((frame = grabber.grabFrame()) != null) && !isTimedOut()) {

                // Distribute camera frame to listening streams
                for (CameraStream stream : listeners.values()) {
                    // Every stream's recordFrame runs on this feed thread in turn, so a slow
                    // stream delays grabbing for all of them.
                    stream.recordFrame(frame);
                }

                // Drop frames buffered in the grabber
                grabber.flush();
            }

            finishFeed(grabber);

        } catch (Throwable e) {
            logger.error("IP camera " + cameraUUID + " media feed error - ", e);
            finishFeedError(grabber);
        }
    }

    @Override
    protected void sendStopSignal() {
        // The field is volatile, so the feed thread sees the change at its next loop check.
        exit = true;
    }

    private void validateGrabber(FrameGrabber grabber) {
        width = grabber.getImageWidth();
        height = grabber.getImageHeight();
        if (width <= 0 || height <= 0) {
            throw new InvalidCameraFrameException("IP camera " + cameraUUID + " media feed width or height is 0");
        }
    }

    @Override
    public void addStream(CameraStream stream) {

        // This type of feed does not accept live streams
        if (stream.getStreamType().equals(StreamType.LIVE)) {
            // This feed only ever calls recordFrame. LIVE streams are the ones that
            // IPCameraLiveFeed serves through recordPkt.
            throw new IllegalArgumentException("IP camera " + cameraUUID + " media feed does not accept " + stream.getStreamType() + " stream type");
        }

        super.addStream(stream);
    }

    public double getFramerate() {
        return this.framerate;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getAudioChannels() {
        return this.audioChannels;
    }

    public int getAudioBitrate() {
        return this.audioBitrate;
    }

    public int getAudiocodecid() {
        return this.audiocodecid;
    }

    public int getCodecid() {
        return this.codecid;
    }
}
