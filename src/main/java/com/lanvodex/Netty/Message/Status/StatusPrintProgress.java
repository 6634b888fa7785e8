/*
 * Message body pairing a print's UUID with that print's progress already rendered as JSON text.
 */
package com.lanvodex.Netty.Message.Status;

/**
 * POJO class representing message object for sending printing progress status
 */
public class StatusPrintProgress {

    public String printUUID;
    /**
     * Holds JSON as an ordinary string; nothing here parses or checks it.
     */
    public String printProgressJson;

    public String getPrintUUID() {
        return printUUID;
    }

    public void setPrintUUID(String printUUID) {
        this.printUUID = printUUID;
    }

    public String getPrintProgressJson() {
        return printProgressJson;
    }

    public void setPrintProgressJson(String printProgressJson) {
        this.printProgressJson = printProgressJson;
    }
}
