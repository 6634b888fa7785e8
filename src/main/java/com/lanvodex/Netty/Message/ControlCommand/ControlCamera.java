/*
 * Carries a camera control request naming a device, a camera, an action string and a token, all as
 * plain Strings. The fields are public and also have getters and setters, with no checks, so any
 * field left unset stays null.
 */
package com.lanvodex.Netty.Message.ControlCommand;

/**
 * POJO class representing message object for controlling a camera
 */
public class ControlCamera {

    public String deviceUUID;
    public String cameraUUID;
    public String action;
    public String token;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getCameraUUID() {
        return cameraUUID;
    }

    public void setCameraUUID(String cameraUUID) {
        this.cameraUUID = cameraUUID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
