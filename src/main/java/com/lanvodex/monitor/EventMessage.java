/*
 * Read-only holder for one outgoing event: the device it comes from, the event code, the message
 * text and the printer it concerns. TriggerTask builds these and SendEventQueue sends them.
 */
package com.lanvodex.monitor;

public class EventMessage {
    private String deviceUUID;
    private String event;
    private String message;
    private String printerUUID;

    public EventMessage(String deviceUUID, String event, String message, String printerUUID) {
        this.deviceUUID = deviceUUID;
        this.event = event;
        this.message = message;
        this.printerUUID =printerUUID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

}
