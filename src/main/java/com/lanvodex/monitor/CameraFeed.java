/*
 * Keeps a static registry of running capture loops, one per camera and feed type, and lets each
 * feed hold at most one stream per stream type. startCameraFeed registers a feed under a key built
 * from the camera id and type, then runs the subclass's runFeed on a new thread. stopCameraFeed
 * removes that entry and calls sendStopSignal. When a loop ends, finishFeed closes the streams,
 * sets listeners to null so later addStream calls fail, stops the grabber and reports the camera.
 * Nothing in this class counts down dimensionLatch, so waitForInit returns false unless a subclass
 * does so within 8 seconds.
 */
package com.lanvodex.monitor;

import com.lanvodex.exceptions.CameraOccupiedException;
import com.lanvodex.exceptions.FeedFinishedException;

import java.sql.SQLException;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.FrameGrabber;

public abstract class CameraFeed {
    private static Logger logger = LogManager.getLogger(CameraFeed.class);

    /**
     * Seconds a feed may run with no streams before isTimedOut reports true: 300.
     */
    private static final int FEED_TIMEOUT_S = 5 * 60; // 5 Minutes
    protected int width;
    protected int height;

    /**
     * Starts at one; waitForInit returns true once it reaches zero.
     */
    protected final CountDownLatch dimensionLatch;

    protected String cameraUUID;
    /**
     * Null once finishFeed has run, which marks the feed as finished; addStream, removeStream and
     * getStream check for that.
     */
    protected Map<StreamType, CameraStream> listeners;
    protected FeedType feedType;
    /**
     * Reset whenever isTimedOut sees at least one stream, so the idle time counts from the last
     * non-empty check.
     */
    private Instant timeoutStart;

    public CameraFeed(String cameraUUID, FeedType type) {
        this.cameraUUID = cameraUUID;
        feedType = type;
        listeners = new ConcurrentHashMap<>();
        timeoutStart = Instant.now();

        dimensionLatch = new CountDownLatch(1);
    }

    /**
     * Synchronized with finishFeed, so a stream cannot be added while listeners is being closed
     * and nulled.
     */
    public synchronized void addStream(CameraStream stream) {
        if (listeners != null) {
            StreamType type = stream.getStreamType();
            verifyStreamTypeIsVacant(type);

            listeners.put(type, stream);
        } else {
            throw new FeedFinishedException("Camera " + cameraUUID + " feed is finished - Need to start a new feed");
        }
    }

    /**
     * Allows only one stream per type and throws if the type is already present.
     */
    public void verifyStreamTypeIsVacant(StreamType type) {
        if (listeners.containsKey(type)) {
            throw new IllegalArgumentException("Stream of type " + type.name() + " is already running on camera " + cameraUUID);
        }
    }

    public CameraStream removeStream(StreamType type) {
        // Reads the field once into a local, so a concurrent finishFeed nulling it cannot strike
        // between the null check and the map call.
        Map<StreamType, CameraStream> streams = listeners;
        CameraStream stream = streams == null ? null : streams.remove(type);
        if (stream == null ) {
            logger.warn("No stream of type " + type.name() + " is running on camera " + cameraUUID);
        }
        return stream;
    }

    public CameraStream getStream(StreamType type) {
        Map<StreamType, CameraStream> streams = listeners;
        return streams == null ? null : streams.get(type);
    }

    protected abstract void runFeed(); //Loop for camera feed
    protected abstract void sendStopSignal();

    /**
     * After the normal shutdown, also reports the camera through reportInfoCameraWithoutException
     * with the flag set to true.
     */
    protected synchronized void finishFeedError(FrameGrabber grabber) {
        finishFeed(grabber);
        new CameraService().reportInfoCameraWithoutException(getCameraUUID(), true);
    }

    /**
     * The feed leaves the registry and gets its stop signal first, then each stream is finished
     * and listeners is nulled. Grabber and reporting errors are logged rather than thrown, so the
     * later steps still run.
     */
    protected synchronized void finishFeed(FrameGrabber grabber) {
        stopCameraFeed(cameraUUID, getFeedType());

        for (CameraStream stream : listeners.values()) {
            stream.finishStream();
        }
        listeners = null;

        try { grabber.stop(); } catch (FrameGrabber.Exception e) {
            logger.error("Exception while closing grabber for camera " + cameraUUID + " feed - ", e);
        }

        try {
            new CameraService().reportInfoCamera(cameraUUID);
        } catch (SQLException e) {
            logger.error("Exception while finishing feed and reporting INFO_CAMERA", e);
        }

        logger.info("Camera " + cameraUUID + " feed has ended");
    }

    /**
     * Example: if the last non-empty check was at 10:00:00 and listeners stays empty, this returns
     * true from 10:05:00 on.
     */
    protected boolean isTimedOut() {
        if (!listeners.isEmpty()) {
            timeoutStart = Instant.now();
            return false;
        } else {
            return Duration.between(timeoutStart, Instant.now()).getSeconds() >= FEED_TIMEOUT_S;
        }
    }

    public boolean waitForInit() throws InterruptedException {
        return dimensionLatch.await(8, TimeUnit.SECONDS);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    private void startFeedThread() {
        Thread thread = new Thread(this::runFeed);
        thread.start();
    }

    public String getCameraUUID() {
        return cameraUUID;
    }

    public FeedType getFeedType() {
        return feedType;
    }


    private static Map<String, CameraFeed> cameraFeedMap = new ConcurrentHashMap<>();

    public static void startCameraFeed(CameraFeed feed) {
        String feedUUID = generateFeedUUID(feed.getCameraUUID(), feed.getFeedType());
        // putIfAbsent checks and inserts in one atomic step, so two concurrent starts for the same
        // key cannot both launch a thread.
        if (cameraFeedMap.putIfAbsent(feedUUID, feed) == null) {
            feed.startFeedThread();
        } else {
            throw new CameraOccupiedException("Camera feed " + feedUUID + " is already running");
        }
    }

    public static CameraFeed getCameraFeed(String cameraUUID, FeedType type) {
        String feedUUID = generateFeedUUID(cameraUUID, type);
        return cameraFeedMap.get(feedUUID);
    }

    public static void stopCameraFeed(String cameraUUID, FeedType type) {
        String feedUUID = generateFeedUUID(cameraUUID, type);
        // Because the entry is removed first, a second stop for the same feed finds nothing and
        // only logs a warning.
        CameraFeed feed = cameraFeedMap.remove(feedUUID);
        if (feed != null) {
            feed.sendStopSignal();
        } else {
            logger.warn("Camera feed of type " + type + " for camera " + cameraUUID + " is not in the tracking map");
        }
    }

    private static String generateFeedUUID(String cameraUUID, FeedType type) {
        // WEBCAM feeds use the bare camera id, while other types append the type name; for
        // example, camera "c1" with a type named X becomes "c1_X".
        if (type.equals(FeedType.WEBCAM)) {
            return cameraUUID;
        } else {
            return cameraUUID + "_" + type.name();
        }
    }
}
