/*
 * Reports one camera's state: its identity, type, status and display name, which device, stream
 * and printer it belongs to, and whether it is recording or taking a timelapse. String fields
 * start as null and the two flags start as false. Every field is public and also has a getter and
 * setter, so a serializer can use either form. Nothing ties the identifiers together, so a sender
 * must fill them consistently.
 */
package com.lanvodex.Netty.Message.Information;

/**
 * POJO class representing message object for sending camera information
 */
public class InfoCamera {

    public String cameraUUID;
    public String cameraType;
    /**
     * Status is a free String, not an enum, so the accepted values are set only by the code that
     * reads and writes it.
     */
    public String cameraStatus;
    public String cameraName;
    public String deviceUUID;
    public String streamUUID;
    public String printerUUID;
    /**
     * A primitive boolean is never null, so a message built without setting it reports false
     * rather than "unknown".
     */
    public boolean recording;
    public boolean timelapse;

    public String getCameraUUID() {
        return cameraUUID;
    }

    public void setCameraUUID(String cameraUUID) {
        this.cameraUUID = cameraUUID;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getStreamUUID() {
        return streamUUID;
    }

    public void setStreamUUID(String streamUUID) {
        this.streamUUID = streamUUID;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isTimelapse() {
        return timelapse;
    }

    public void setTimelapse(boolean timelapse) {
        this.timelapse = timelapse;
    }
}
