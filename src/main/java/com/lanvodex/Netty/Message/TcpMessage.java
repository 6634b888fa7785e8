/*
 * Wraps every TCP message: a message identifier, a type, the sender's device identifier, a
 * timestamp, and the payload. The payload is a String rather than a typed object, so an inner
 * message must be serialized before it goes into messageContent and parsed again after it is read.
 */
package com.lanvodex.Netty.Message;

/**
 * POJO class representing the outer message sent over the TCP channel
 */
public class TcpMessage {

    public String messageUUID;
    public String messageType;
    public String messageContent;
    /**
     * The timestamp is kept as text with no format enforced here, so the sender decides its
     * layout.
     */
    public String timestamp;
    public String deviceUUID;

    public String getMessageUUID() {
        return messageUUID;
    }

    public void setMessageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
