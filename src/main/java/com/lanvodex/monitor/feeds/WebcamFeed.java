/*
 * Captures frames from a local video4linux2 device at /dev/<address> through OpenCV and passes
 * each frame to every registered stream. getFeed starts the grabber, takes the image size from the
 * first frame, releases dimensionLatch, then loops until it is stopped, times out, or the device
 * returns null. Any Exception in that path rebuilds the grabber and starts again, for at most four
 * attempts. After that the error reaches runFeed, which logs it and calls finishFeedError.
 */
package com.lanvodex.monitor.feeds;

import com.lanvodex.exceptions.InvalidCameraFrameException;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.FeedType;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameGrabber;

public class WebcamFeed extends CameraFeed {

    private static final Logger logger = LogManager.getLogger(WebcamFeed.class);
    private String address;
    private FrameGrabber grabber;
    private volatile boolean exit = false;

    public WebcamFeed(String cameraUUID, String address) {
        super(cameraUUID, FeedType.WEBCAM);

        setAddress(address);

        grabber = new OpenCVFrameGrabber("/dev/" + address);
        grabber.setFormat("video4linux2");
        grabber.setFrameRate(60);
        grabber.setNumBuffers(5);
    }

    protected void getFeed() throws FrameGrabber.Exception {

        // Trace: failures raise counter to 2, 3 and 4, and each of those rebuilds the grabber. The
        // fourth failure makes it 5, which skips the rebuild and rethrows.
        int counter = 1;
        int maxTries = 5;
        while (true) {
            try {
                grabber.start();

                Frame frame;

                // A null first frame throws a NullPointerException on the next line, which is
                // handled as a retryable failure.
                frame = grabber.grab();

                height = frame.imageHeight;
                width = frame.imageWidth;
                validateFrame(frame);

                // Notify when ready to receive streams
                dimensionLatch.countDown();

                grabber.flush();

                // Unlike the first frame, a null frame here ends the loop normally and finishFeed
                // runs. A frame that fails validation, by contrast, restarts the whole attempt.
                while (!exit && (((frame = grabber.grab()) != null) && !isTimedOut()) ) {
                    validateFrame(frame);

                    // Distribute camera frame to listening streams
                    for (CameraStream stream : listeners.values()) {
                        stream.recordFrame(frame);
                    }
                }

                finishFeed(grabber);

                break;

            } catch (Exception e) {

                logger.error("Error grabbing, retrying " + cameraUUID + " - ", e);

                counter++;
                if (counter < maxTries) {
                    // The failed grabber is stopped and replaced by a new one with the same device
                    // path and settings as the constructor uses.
                    grabber.stop();
                    grabber = new OpenCVFrameGrabber("/dev/" + getAddress());
                    grabber.setFormat("video4linux2");
                    grabber.setFrameRate(60);
                    grabber.setNumBuffers(5);
                }
                if (counter == maxTries) throw e;
            }
        }
    }

    @Override
    protected void runFeed() {

        try {
            getFeed();

        } catch (Throwable e) {
            logger.error("Webcam " + cameraUUID + " feed error - ", e);
            finishFeedError(grabber);
        }
    }

    @Override
    protected void sendStopSignal() {
        exit = true;
    }

    private void validateFrame(Frame frame) {
        if (frame.imageWidth <= 0 || frame.imageHeight <= 0) {
            throw new InvalidCameraFrameException("Webcam " + cameraUUID + " image width or height is 0");
        }
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private String getAddress() {
        return address;
    }
}
