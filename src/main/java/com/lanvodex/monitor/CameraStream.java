/*
 * Base class for a single stream running on a camera feed. The constructor checks that the feed
 * has no stream of this type before it stores the camera UUID. Subclasses supply finishStream and
 * override recordFrame or recordPkt, whose defaults throw. They also share helpers that upload
 * saved media and write thumbnails under Config.streamFolderSavePath.
 */
package com.lanvodex.monitor;

import com.lanvodex.Config;
import com.lanvodex.util.ImageUtil;
import com.lanvodex.util.S3FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.javacv.Frame;

public abstract class CameraStream {
    private StreamType type;
    private String token;
    protected String cameraUUID;

    public CameraStream(CameraFeed feed, StreamType type, String token) {
        this.type = type;
        this.token = token;
        feed.verifyStreamTypeIsVacant(type);
        this.cameraUUID = feed.getCameraUUID();
    }

    public StreamType getStreamType() {
        return type;
    }

    protected String getToken() {
        return this.token;
    }

    public String getCameraUUID() {
        return cameraUUID;
    }

    public void recordFrame(Frame frame) {
        throw new UnsupportedOperationException("recordFrame() not implemented");
    }

    public void recordPkt(AVPacket pkt) {
        throw new UnsupportedOperationException("recordPkt() not implemented");
    }

    /**
     * The stream is finished before the report is sent. Only a LIVE stream reports the "ERROR"
     * stream UUID; other types report their normal state.
     */
    public void finishStreamAndReportError() {
        finishStream();
        new CameraService().reportInfoCameraWithoutException(getCameraUUID(), getStreamType().equals(StreamType.LIVE));
    }

    public abstract void finishStream();

    protected void uploadMediaToStorage(String s3Key, String localFileName, String token) {
        S3FileUtil s3FileUtil = new S3FileUtil();
        s3FileUtil.uploadFile(Config.s3BucketName, Config.s3FolderPath + s3Key,
                token, Config.streamFolderSavePath + localFileName);
    }

    /**
     * The thumbnail name keeps the text before the first dot: "clip.mp4" gives
     * "clip_thumbnail.jpg", and "a.b.mp4" gives "a_thumbnail.jpg".
     */
    protected String saveLocalThumbnail(BufferedImage image, String fileName) throws IOException {
        ImageUtil imageUtil = new ImageUtil();
        String baseName = fileName.split("\\.")[0];
        String thumbnailName = baseName + "_thumbnail.jpg";
        ImageIO.write(imageUtil.generateThumbnail(image), "jpg",
                new File(Config.streamFolderSavePath + thumbnailName));
        return thumbnailName;
    }
}
