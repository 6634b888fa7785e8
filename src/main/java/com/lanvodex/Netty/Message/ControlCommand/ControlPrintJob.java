/*
 * Carries a print job control request: the device, the print job and printer identifiers, an
 * action string, and two ways to locate the G-code file. Every field is a public String with a
 * matching getter and setter. Nothing here validates values, so unset fields are null.
 */
package com.lanvodex.Netty.Message.ControlCommand;

/**
 * POJO class representing message object for controlling a print job
 */
public class ControlPrintJob {

    public String deviceUUID;
    public String printUUID;
    public String printerUUID;
    public String gcodeFileKey;
    /**
     * The action is free text; which values are accepted depends on the code that reads this
     * object.
     */
    public String action;
    /**
     * Both gcodeFileKey and gcodeLink can be set together or alone; this class neither requires
     * one of them nor compares them.
     */
    public String gcodeLink;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getPrintUUID() {
        return printUUID;
    }

    public void setPrintUUID(String printUUID) {
        this.printUUID = printUUID;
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getGcodeLink() {
        return gcodeLink;
    }

    public void setGcodeLink(String gcodeLink) {
        this.gcodeLink = gcodeLink;
    }
}
