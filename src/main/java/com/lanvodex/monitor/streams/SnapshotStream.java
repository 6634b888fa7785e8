/*
 * Captures a single decoded frame from a feed, saves it as a JPEG plus a thumbnail, then uploads
 * both. The constructor registers with the feed immediately. The first recordFrame call clones the
 * frame, unregisters the stream, and runs finishStream on a new thread, so encoding and uploads
 * stay off the feed thread.
 */
package com.lanvodex.monitor.streams;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.StreamType;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;

public class SnapshotStream extends CameraStream {

    private static Logger logger = LogManager.getLogger(SnapshotStream.class);
    private Frame frame;
    private final CameraFeed feed;

    public SnapshotStream(CameraFeed feed, String token) {
        super(feed, StreamType.SNAPSHOT, token);
        this.feed = feed;
        // On an IPCameraLiveFeed this throws, since that feed accepts only LIVE streams.
        feed.addStream(this);
    }

    @Override
    public void recordPkt(AVPacket pkt) {
    }

    @Override
    public void recordFrame(Frame frame) {
        // Save frame
        this.frame = frame.clone();

        // Remove stream from receiving frames
        feed.removeStream(getStreamType());

        // Save snapshot
        new Thread(this::finishStream).start();
    }

    @Override
    public void finishStream() {

        try {
            if (frame != null) {
                // Save image locally
                Java2DFrameConverter converter = new Java2DFrameConverter();
                BufferedImage image = converter.getBufferedImage(frame);

                // The millisecond timestamp keeps names distinct for snapshots taken at different
                // times. The full image is written under Config.streamFolderSavePath.
                String filename = "snapshot_" + System.currentTimeMillis() + ".jpg";
                String thumbnailName = saveLocalThumbnail(image, filename);
                String imagePath = Config.streamFolderSavePath + filename;
                ImageIO.write(image, "jpg", new File(imagePath));

                logger.info("Snapshot taken from camera " + cameraUUID + " and saved to: " + imagePath);

                // Upload media
                uploadMediaToStorage(thumbnailName, thumbnailName, getToken());
                uploadMediaToStorage(filename, filename, getToken());
            }
        } catch (Exception e) {
            // Failures are only logged, so a failed save or upload is not reported to the feed or
            // the caller.
            logger.error("Error during " + getStreamType().name() + " stream of camera " + cameraUUID, e);
        }
    }

}
