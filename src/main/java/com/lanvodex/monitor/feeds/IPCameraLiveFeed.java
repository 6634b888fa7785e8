/*
 * Connects to a network camera through FFmpeg over RTSP on TCP and forwards each still-encoded
 * video packet to the registered streams without decoding it. runFeed runs on the feed's thread.
 * It starts the grabber, stores codec, frame rate, bitrate, size and format context for the
 * getters, then releases dimensionLatch so waiting streams can build matching recorders. The loop
 * ends when sendStopSignal sets exit, when the feed times out, or when a grab fails, and any
 * Throwable goes to finishFeedError. Only LIVE streams may attach.
 */
package com.lanvodex.monitor.feeds;

import com.lanvodex.exceptions.InvalidCameraFrameException;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.FeedType;
import com.lanvodex.monitor.StreamType;

import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FrameGrabber;

public class IPCameraLiveFeed extends CameraFeed {

    private static final Logger logger = LogManager.getLogger(IPCameraLiveFeed.class);
    private final FFmpegFrameGrabber grabber;
    private int codecid, bitrate;
    private double framerate;
    private AVFormatContext formatContext;
    private volatile boolean exit;

    /**
     * Compared against whole seconds, because elapsed milliseconds are divided by 1000 with
     * truncation: a grab of 100,999 ms counts as 100 and passes, so only 101,000 ms or more
     * throws.
     */
    private final int GRABBER_TIMEOUT_S = 100;

    /**
     * Holds the dts of the last forwarded packet. Because it starts at 0, packets with a negative
     * pts are dropped until one is accepted.
     */
    private long dts = 0;

    public IPCameraLiveFeed(String cameraUUID, String address) {
        super(cameraUUID, FeedType.IPLIVE);

        exit = false;

        this.grabber = new FFmpegFrameGrabber(address);

        // RTSP transport parameters
        grabber.setOption("rtsp_transport", "tcp");   // use TCP for RTSP
        grabber.setOption("rtsp_flags", "prefer_tcp");

        // Socket timeout in microseconds
        int timeout = 101000000;
        // 101,000,000 µs is 101 s, one second past GRABBER_TIMEOUT_S, so the socket timeout sits
        // just above the per-grab limit.
        grabber.setOption("stimeout", String.valueOf(timeout));
    }

    @Override
    protected void runFeed() {

        try {
            grabber.start();
            
            codecid = grabber.getVideoCodec();
            framerate = grabber.getVideoFrameRate();
            bitrate = grabber.getVideoBitrate();
            width = grabber.getImageWidth();
            height = grabber.getImageHeight();
            formatContext = grabber.getFormatContext();

            // The latch below is counted down only after this check passes, so waiting streams
            // never see a zero size. If the check throws, the latch stays closed and waiters rely
            // on their own wait timeout.
            validateGrabber(grabber);

            // Notify when ready to receive streams
            dimensionLatch.countDown();

            AVPacket pkt;
            while (!exit && !isTimedOut()) {

                // Check if this packet grab has taken too long
                long beforeGrab = System.currentTimeMillis();
                pkt = grabber.grabPacket();
                if ((System.currentTimeMillis() - beforeGrab)/1000 > GRABBER_TIMEOUT_S) {
                    throw new TimeoutException("IP camera " + cameraUUID + " live feed packet grabber has timed out");
                }

                // Fail if no packet could be grabbed
                if (pkt == null) {
                    // A null packet counts as a failure rather than the end of the stream, so the
                    // catch block runs finishFeedError instead of finishFeed.
                    throw new NullPointerException("IP camera " + cameraUUID + " live feed grabbed a null packet");
                }
                // The size is re-read on every packet, so a source that starts reporting a zero
                // size stops the feed mid-run.
                validateGrabber(grabber);

                // If packet pts and dts are both nopts, skip
                // If the packet's pts is smaller than the last dts, skip
                if ((pkt.dts() == avutil.AV_NOPTS_VALUE && pkt.pts() == avutil.AV_NOPTS_VALUE) || pkt.pts() < dts) {
                    // Example: after a packet with dts 3000 is forwarded, a packet with pts 2990
                    // is dropped here. Skipped packets are still unreferenced so their buffers are
                    // released.
                    avcodec.av_packet_unref(pkt);
                    continue;
                }

                dts = pkt.dts();

                // Record packet to stream
                for (CameraStream stream : listeners.values()) {
                    stream.recordPkt(pkt);
                }
                // Released once, after every stream has seen it, so a stream that needs the data
                // later must copy it inside recordPkt.
                avcodec.av_packet_unref(pkt);
            }

            finishFeed(grabber);

        } catch (Throwable e) {
            logger.error("IP camera " + cameraUUID + " live feed error - ", e);
            finishFeedError(grabber);
        }
    }

    @Override
    protected void sendStopSignal() {
        // Takes effect only at the next loop check, after the current grabPacket call returns.
        exit = true;
    }

    private void validateGrabber(FrameGrabber grabber) {
        width = grabber.getImageWidth();
        height = grabber.getImageHeight();
        if (width <= 0 || height <= 0) {
            throw new InvalidCameraFrameException("IP camera " + cameraUUID + " live feed width or height is 0");
        }
    }

    @Override
    public void addStream(CameraStream stream) {

        // This type of feed only accepts live streams
        if (!stream.getStreamType().equals(StreamType.LIVE)) {
            throw new IllegalArgumentException("IP camera " + cameraUUID + " live feed does not accept " + stream.getStreamType() + " stream type");
        }

        super.addStream(stream);
    }

    public int getCodecid() {
        return this.codecid;
    }

    public double getFramerate() {
        return this.framerate;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public AVFormatContext getFormatContext() {
        return this.formatContext;
    }
}
