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
 * Class for all timelapse streams.
 */
public abstract class CameraTimelapseStream extends CameraStream {

    private static final Logger logger = LogManager.getLogger(CameraTimelapseStream.class);
    /**
     * Used by callers that do not supply a frame rate.
     */
    public static final int DEFAULT_FRAMERATE = 15;
    private final String fileName;
    private String thumbnailName;
    private final CameraFeed feed;
    private FrameRecorder recorder;
    /**
     * Microseconds between output frames. At 15 fps this is 1000000 / 15 = 66666 µs, truncated. A
     * framerate of 0 throws ArithmeticException in the constructor.
     */
    private final long frameInterval;
    /**
     * Set by signalRecordFrame from another thread and read by the feed thread.
     */
    private volatile boolean shouldRecordFrame;
    private long currTimestamp; // The current frame recording timestamp in microseconds
    private final PrintingProgress progress;


    public CameraTimelapseStream(CameraFeed feed, String printerUUID, int framerate, String token)
            throws FrameRecorder.Exception, InterruptedException, TimeoutException, TooManyListenersException {

        super(feed, StreamType.TIMELAPSE, token);

        // Get print job info
        PrintJobExecutor executor = PrintJobExecutor.getPrintJobExecutor(printerUUID);
        progress = executor.getPrintProgress();

        this.feed = feed;
        // Output timing comes from this fixed step, not from the wall clock. The video plays at
        // framerate however far apart the signals were.
        this.frameInterval = 1000000 / framerate;
        this.shouldRecordFrame = false;
        this.currTimestamp = 0;

        if (this.feed.waitForInit()) {
            // Give stream unique name
            this.fileName = UUID.randomUUID() + ".mp4";

            // Set up to record stream
            try {
                recorder = initRecorder(feed, fileName);
                recorder.start();

                // Report stream started, start reporting progress
                progress.linkTimelapseStream(this);

            } catch (Exception e) {
                logger.error("Stream " + getStreamType() + " for camera " + cameraUUID + " has failed to start");

                // Stop reporting
                progress.unlinkTimelapseStream(this);

                try {
                    recorder.close();
                } catch (Exception f) {
                    logger.error("Exception while closing recorder for timelapse " + fileName + " from camera " + cameraUUID, f);
                }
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

        // At most one frame is written per signal. Several signals before the next frame collapse
        // into one.
        if (shouldRecordFrame) {

            if (recorder != null) {
                try {
                    // currTimestamp is 0 only until the first successful record, so the first
                    // timelapse frame becomes the thumbnail.
                    if (currTimestamp == 0) {
                        // No need to set start time, as timelapses start at 0 microseconds

                        // Write thumbnail
                        Java2DFrameConverter converter = new Java2DFrameConverter();
                        BufferedImage image = converter.getBufferedImage(frame);
                        thumbnailName = saveLocalThumbnail(image, fileName);
                    }

                    // Set timestamp for this frame
                    recorder.setTimestamp(currTimestamp);

                    // Save frame to video
                    recorder.record(frame);

                    currTimestamp += frameInterval;

                    // Cleared only after a successful record. If record throws, the flag stays
                    // set.
                    shouldRecordFrame = false;

                } catch (Exception e) {
                    logger.error("Error recording frame in " + getStreamType().name() + " stream of camera " + cameraUUID, e);

                    // Allow feed to continue for other streams
                    new Thread(this::finishStreamAndReportError).start();
                }
            }
        }
    }

    /**
     * Finishes the timelapse stream.
     */
    @Override
    public void finishStream() {

        // The stream is removed from the feed before the recorder is closed and set to null.
        // Uploads run outside the lock.
        synchronized (this) {
            // Remove reference from feed so it stops recording to this stream:
            feed.removeStream(getStreamType());

            // Stop printing job progress reporting for this stream
            progress.unlinkTimelapseStream(this);

            // Close stream
            try {
                recorder.close();
            } catch (FrameRecorder.Exception e) {
                logger.error("Exception while closing recorder for timelapse " + fileName + " from camera " + cameraUUID, e);
            }

            // Remove reference to this recorder - if a frame is received it will not be recorded
            recorder = null;
        }

        logger.info(getStreamType().name() + " stream from camera " + cameraUUID + " has ended");

        // Upload thumbnail
        uploadMediaToStorage(thumbnailName, thumbnailName, getToken());

        // Upload media
        uploadMediaToStorage(fileName, fileName, getToken());
    }

    /**
     * Signal the stream to record the next frame it receives.
     */
    public void signalRecordFrame() {
        // Not synchronized. The volatile field makes the write visible to the feed thread.
        shouldRecordFrame = true;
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
