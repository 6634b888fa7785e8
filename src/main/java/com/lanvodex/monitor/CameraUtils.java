/*
 * Camera helpers that look up a running main stream in the CacheUtil.STREAMMAP cache, change a
 * camera's status through the ORMLite DAO, and report to the server. Every report goes through
 * sendUplinkMessage, which serializes its content as JSON. It then wraps that content in a
 * TCPMessage protobuf with a fresh random UUID, the fromClient type, the matching DecodeMeta tag
 * and this device's UUID, and hands it to MessageDelegator. The database methods pass SQLException
 * up to their callers.
 */
package com.lanvodex.monitor;

import com.lanvodex.database.DatabaseInit;
import com.lanvodex.device.DeviceService;
import com.lanvodex.tcp.commands.proto.TCPMessage;
import com.lanvodex.tcp.message.MessageDelegator;
import com.lanvodex.util.ImageUtil;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CameraUtils {

    private static final Logger logger = LogManager.getLogger(CameraUtils.class);

    /**
     * token of the running main stream of the camera, null if there is none
     */
    public static String getStreamingUUIDFromCameraUUID(String cameraUUID) {
        // This is a linear scan that returns the first match. If several "main" entries share a
        // camera, the result depends on the map's iteration order. The cameraUUID argument must
        // not be null, because equals is called on it.
        for (CameraPojo pojo : CacheUtil.STREAMMAP.values()) {
            if (cameraUUID.equals(pojo.getCameraUUID()) && "main".equals(pojo.getStream())) {
                return pojo.getToken();
            }
        }
        return null;
    }

    public static void sendCameraFailureReport(String cameraUUID, String message) {
        logger.warn("Camera: " + cameraUUID + " - " + message);
        // A LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are
        // put. For example, camera "c1" with message "offline" produces
        // {"cameraUUID":"c1","message":"offline"}.
        Map<String, Object> report = new LinkedHashMap<String, Object>();
        report.put("cameraUUID", cameraUUID);
        report.put("message", message);
        sendUplinkMessage(TCPMessage.DecodeMeta.camera_error, new Gson().toJson(report));
    }

    public static void updateCameraStatus(String cameraUUID, String status) throws SQLException {
        // The where clause and the column value only build the statement. Nothing touches the
        // database until update() runs. An unknown cameraUUID matches no rows and updates nothing,
        // with no error.
        UpdateBuilder<Camera, String> updateBuilder = DatabaseInit.cameraDao.updateBuilder();
        updateBuilder.where().eq("CAMERA_UUID", cameraUUID);
        updateBuilder.updateColumnValue("CAMERA_STATUS", status);
        updateBuilder.update();
    }

    /**
     * sends all CAMERA rows as JSON, the format the server sends back in updateCameraOnDevice
     */
    public static void sendCameraUpdateFromDB() throws SQLException {
        // This reads every row through cameraDB, so each call also writes the full camera list to
        // the info log.
        sendUplinkMessage(TCPMessage.DecodeMeta.camera_update, new Gson().toJson(cameraDB()));
    }

    public static BufferedImage generateThumbnail(BufferedImage image) {
        return new ImageUtil().generateThumbnail(image);
    }

    /**
     * size of the file in bytes, 0 if it does not exist
     */
    public static Double getFileSize(String path) {
        // File.length gives a long byte count, which is widened to double and boxed. A 2048-byte
        // file returns 2048.0.
        return (double) new File(path).length();
    }

    /**
     * tells the server where a media file and its thumbnail were stored,
     * bucketName "pi" means the files were kept on the device
     */
    public static void sendS3Update(String bucketName, String keyName, boolean isPublic, Double fileSize,
                                    String thumbnailKeyName, boolean thumbnailIsPublic, Double thumbnailSize,
                                    String stream, String cameraUUID, String printerUUID, List<String> printerUUIDs) {
        // Insertion order fixes the JSON key order. The keys mirror the parameters one for one, so
        // renaming a key changes what the server receives.
        Map<String, Object> update = new LinkedHashMap<String, Object>();
        update.put("bucketName", bucketName);
        update.put("keyName", keyName);
        update.put("isPublic", isPublic);
        update.put("fileSize", fileSize);
        update.put("thumbnailKeyName", thumbnailKeyName);
        update.put("thumbnailIsPublic", thumbnailIsPublic);
        update.put("thumbnailSize", thumbnailSize);
        update.put("stream", stream);
        update.put("cameraUUID", cameraUUID);
        update.put("printerUUID", printerUUID);
        update.put("printerUUIDs", printerUUIDs);
        sendUplinkMessage(TCPMessage.DecodeMeta.S3Bucket, new Gson().toJson(update));
    }

    public static List<Camera> cameraDB() throws SQLException {
        // This loads all rows into memory at once. An empty table returns an empty list.
        List<Camera> cameras = DatabaseInit.cameraDao.queryForAll();
        logger.info("Cameras in DB: " + new Gson().toJson(cameras));
        return cameras;
    }

    private static void sendUplinkMessage(TCPMessage.DecodeMeta decodeMeta, String content) {
        TCPMessage.tcpMessage.Builder tcpBuilder = TCPMessage.tcpMessage.newBuilder();
        tcpBuilder.setMessageUUID(UUID.randomUUID().toString());
        tcpBuilder.setMessageType(TCPMessage.messageType.fromClient);
        tcpBuilder.setMessageDecodeMeta(decodeMeta);
        // A new DeviceService looks up the device on every send, so sending fails if no device
        // record can be obtained.
        tcpBuilder.setDeviceUUID(new DeviceService().getDevice().getDeviceUUID());
        tcpBuilder.setMessageContent(content);
        MessageDelegator.sendUplinkTCPMessage(tcpBuilder.build());
    }
}
