/*
 * Holds one camera stream request with its camera, printer or printers, stream kind, time range,
 * source addresses and upload choice. CameraUtils scans the instances kept in CacheUtil.STREAMMAP
 * to find a camera's running main stream. Several fields have getters but no setters, so only the
 * JSON parsing named in the class comment, or other reflection, can fill them. A field missing
 * from the JSON keeps its Java default: null for objects, 0 for count.
 */
package com.lanvodex.monitor;

import java.util.List;

/**
 * Stream request of the old camera stack, parsed by CameraController from the server's JSON
 */
public class CameraPojo {

    private String cameraUUID;
    private String printerUUID;
    /**
     * This list is null when the JSON has no such field, so a caller that iterates it must check
     * for null first.
     */
    private List<String> printerUUIDs;
    /**
     * For "main" streams, CameraUtils.getStreamingUUIDFromCameraUUID returns this token as the
     * stream's identifier.
     */
    private String token;
    // main, record, timelapse or snapshot
    private String stream;
    /**
     * A primitive int, so an absent value reads as 0 and can't be told apart from an explicit 0.
     */
    private int count;
    private String ip;
    private String channel;
    private String starttime;
    private String endtime;
    private String rtsp;
    private String url;
    // "true" uploads the media file to S3, "false" keeps it on the device
    private String uploadS3 = "false";

    public String getCameraUUID() {
        return cameraUUID;
    }

    public void setCameraUUID(String cameraUUID) {
        this.cameraUUID = cameraUUID;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }

    public List<String> getPrinterUUIDs() {
        return printerUUIDs;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIp() {
        return ip;
    }

    public String getChannel() {
        return channel;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getRtsp() {
        return rtsp;
    }

    public String getUrl() {
        return url;
    }

    public String getUploadS3() {
        return uploadS3;
    }

    /**
     * The output prints every field, including the token, and shows the list in List.toString
     * form, so a null list appears as the word null.
     */
    @Override
    public String toString() {
        return "CameraPojo{" +
                "cameraUUID='" + cameraUUID + '\'' +
                ", printerUUID='" + printerUUID + '\'' +
                ", printerUUIDs=" + printerUUIDs +
                ", token='" + token + '\'' +
                ", stream='" + stream + '\'' +
                ", count=" + count +
                ", ip='" + ip + '\'' +
                ", channel='" + channel + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", rtsp='" + rtsp + '\'' +
                ", url='" + url + '\'' +
                ", uploadS3='" + uploadS3 + '\'' +
                '}';
    }
}
