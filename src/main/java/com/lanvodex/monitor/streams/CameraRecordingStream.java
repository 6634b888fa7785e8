package com.lanvodex.monitor.streams;

import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.StreamType;
import com.lanvodex.printer.communications.PrintJobExecutor;
import com.lanvodex.printer.print.PrintingProgress;

import java.awt.image.BufferedImage;
import java.util.TooManyListenersException;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;

/**
 * Class for all recording streams.
 */
public abstract class CameraRecordingStream extends CameraStream {

    private static final Logger logger = LogManager.getLogger(CameraRecordingStream.class);
    protected final String fileName;
    protected String thumbnailName;
    protected final CameraFeed feed;
    protected FrameRecorder recorder;
    protected long startTime;
    protected final PrintingProgress progress;

    /**
     * The order matters. Wait for the feed's dimensions, start the recorder, link progress, and
     * only then register with the feed. Frames therefore never arrive before the recorder has
     * started.
     */
    public CameraRecordingStream(CameraFeed feed, String printerUUID, String token) throws TimeoutException, InterruptedException,
            TooManyListenersException, FrameRecorder.Exception {

        super(feed, StreamType.RECORDING, token);

        // Get print job info
        PrintJobExecutor executor = PrintJobExecutor.getPrintJobExecutor(printerUUID);
        progress = executor.getPrintProgress();

        // Set logging name
        this.feed = feed;
        this.cameraUUID = feed.getCameraUUID();

        // If the feed is not initialised in time, the constructor throws, and the stream is never
        // registered with the feed or linked to progress.
        if (this.feed.waitForInit()) {

            // Give stream unique name
            fileName = UUID.randomUUID() + ".mp4";

            // Set up to record stream
            try {
                // Initialize recorder
                recorder = initRecorder(feed, fileName);
                recorder.start();

                // Report recording started, start reporting progress
                progress.linkRecordingStream(this);

            } catch (Exception e) {

                logger.error("Stream " + getStreamType() + " for camera " + cameraUUID + " has failed to start");

                // Stop reporting
                progress.unlinkRecordingStream(this);

                // Close stream
                try {
                    // If initRecorder threw, recorder is null here. The resulting exception is
                    // caught and logged by the inner catch.
                    recorder.close();
                } catch (Exception f) {
                    logger.error("Exception while closing recorder for recording " + fileName + " from camera " + cameraUUID, f);
                }

                // The stream has not been added to the feed, so it will receive no frames.
                throw e;
            }

            // Link camera feed to this stream
            feed.addStream(this);

        } else {

            // Feed has timed out
            throw new TimeoutException("Stream " + getStreamType() + " for camera " + cameraUUID + " has timed out - Feed was not initialized in time");
        }
    }

    @Override
    public synchronized void recordFrame(Frame frame) {

        if (recorder != null) {
            try {
                // startTime 0 marks the first frame. That frame starts the clock and is also saved
                // as the thumbnail.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();

                    // Write thumbnail
                    Java2DFrameConverter converter = new Java2DFrameConverter();
                    BufferedImage image = converter.getBufferedImage(frame);
                    thumbnailName = saveLocalThumbnail(image, fileName);
                }

                // Increment timestamp for this frame
                // Since each video has its own clock, base the current recorder timestamp to
                // this recorder's startTime
                // recorder.getTimestamp() returns the newest recorded timestamp in microseconds.
                // All frames must have an increasing timestamp, so if this recorded current
                // timestamp is greater than the previous recorded one, we use it.
                long videoTimestamp =  1000 * (System.currentTimeMillis() - startTime);
                // Timestamps are microseconds since the first frame. A frame 40 ms in gets 40000.
                // When the recorder is already at or past that value, its own timestamp is kept,
                // so timestamps never go backwards.
                if (videoTimestamp > recorder.getTimestamp()) {
                    recorder.setTimestamp(videoTimestamp);
                }

                // Save frame to video
                recorder.record(frame);

            } catch (Exception e) {
                logger.error("Error recording frame in " + getStreamType().name() + " stream of camera " + cameraUUID, e);

                // Allow feed to continue for other streams
                new Thread(this::finishStreamAndReportError).start();
            }
        }
    }

    /**
     * Finishes the recording stream.
     */
    @Override
    public void finishStream() {

        // The stream is removed from the feed before the recorder is closed. Uploads happen
        // outside the lock, so a frame waiting on the lock is blocked only while the recorder
        // closes.
        synchronized (this) {
            // Remove reference from feed so it stops recording to this stream:
            feed.removeStream(getStreamType());

            // Stop printing job progress reporting for this stream
            progress.unlinkRecordingStream(this);

            // Close stream
            try {
                recorder.close();
            } catch (FrameRecorder.Exception e) {
                logger.error("Exception while closing recorder for recording " + fileName + " from camera " + cameraUUID, e);
            }

            // Remove reference to this recorder - if a frame is received it will not be recorded
            recorder = null;
        }

        // Reached even when close failed. The upload below still runs on whatever file was
        // written.
        logger.info(getStreamType().name() + " stream from camera " + cameraUUID + " has ended");

        // Upload thumbnail
        uploadMediaToStorage(thumbnailName, thumbnailName, getToken());

        // Upload media
        uploadMediaToStorage(fileName, fileName, getToken());
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * All extending streams must init their recorder
     * @param feed Feed from which to initialize recorder
     * @param rawFileName Unique file name to store video
     * @return FrameRecorder with the appropriate characteristics
     * @throws FrameRecorder.Exception Frame recorder instantiation failed
     */
    protected abstract FrameRecorder initRecorder(CameraFeed feed, String rawFileName) throws FrameRecorder.Exception;
}
