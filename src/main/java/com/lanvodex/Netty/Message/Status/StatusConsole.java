/*
 * Message body pairing a block of console text with the UUID of the printer it came from.
 */
package com.lanvodex.Netty.Message.Status;

/**
 * POJO class representing message object for sending console messages
 */
public class StatusConsole {

    /**
     * Fields are public, so the accessors below are optional, and both stay null until set.
     */
    public String terminalData;
    public String printerUUID;

    public String getTerminalData() {
        return terminalData;
    }

    public void setTerminalData(String terminalData) {
        this.terminalData = terminalData;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }
}
