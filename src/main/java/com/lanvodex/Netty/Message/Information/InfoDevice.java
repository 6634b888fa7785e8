/*
 * Reports a device's identity, nickname, status and software version as four public String fields
 * with matching getters and setters. None of them is validated, and any field that is never set
 * stays null.
 */
package com.lanvodex.Netty.Message.Information;

/**
 * POJO class representing message object for sending device information
 */
public class InfoDevice {

    public String deviceUUID;
    public String deviceNickName;
    public String deviceStatus;
    /**
     * The version is kept as text in whatever form the sender supplies; no parsing or ordering
     * applies to it here.
     */
    public String deviceSoftwareVersion;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
        this.deviceSoftwareVersion = deviceSoftwareVersion;
    }
}
