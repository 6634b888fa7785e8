/*
 * Message body pairing a printer's UUID with a temperature report carried as JSON text.
 */
package com.lanvodex.Netty.Message.Status;

/**
 * POJO class representing message object for sending temperature status
 */
public class StatusTemperature {

    public String printerUUID;
    /**
     * Any string is accepted; it is stored and returned unchanged, and is null until set.
     */
    public String jsonMessage;

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }

    public void setJsonMessage(String jsonMessage) {
        this.jsonMessage = jsonMessage;
    }
}
