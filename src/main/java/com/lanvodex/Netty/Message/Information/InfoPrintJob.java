/*
 * Reports the state of one print job: its own identifier, the device and printer it runs on, the
 * key of its G-code file, and a status string. All fields are public Strings with getters and
 * setters, and they start as null.
 */
package com.lanvodex.Netty.Message.Information;

/**
 * POJO class representing message object for sending print job information
 */
public class InfoPrintJob {

    public String printUUID;
    public String deviceUUID;
    public String printerUUID;
    public String gcodeFileKey;
    /**
     * The status is plain text, so both sides must agree on its spelling because no enum enforces
     * it.
     */
    public String printStatus;

    public String getPrintUUID() {
        return printUUID;
    }

    public void setPrintUUID(String printUUID) {
        this.printUUID = printUUID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }

    public String getGcodeFileKey() {
        return gcodeFileKey;
    }

    public void setGcodeFileKey(String gcodeFileKey) {
        this.gcodeFileKey = gcodeFileKey;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }
}
