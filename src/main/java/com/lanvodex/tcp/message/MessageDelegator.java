/*
 * Converts between base64 text and protobuf tcpMessage objects for the TCP client. Incoming text
 * is decoded, parsed and handed to MessageInterpretor. Outgoing messages are serialized,
 * base64-encoded and passed to MechnovTCPClient.sendMessage. Errors are printed and not rethrown.
 */
package com.lanvodex.tcp.message;

import com.lanvodex.tcp.TCPMain;
import com.lanvodex.tcp.commands.proto.TCPMessage;
import com.lanvodex.tcp.netty.MechnovTCPClient;

import java.util.Base64;
import java.util.UUID;

public class MessageDelegator {
    /**
     * Any failure, from bad base64 to a parse error or handler exception, is only printed, so
     * callers never see it.
     */
    public static void delegateMessage(String incomingMessage)
    {
        try {
            TCPMessage.tcpMessage tcpMessage = TCPMessage.tcpMessage.parseFrom(Base64.getDecoder().decode(incomingMessage));
            MessageInterpretor messageInterpretor = new MessageInterpretor();
            messageInterpretor.invokeMethod(tcpMessage);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    public static void sendUplinkVerboseMessage(String message)
    {
        try {
            // Each message gets a new random UUID, and the content is sent as given, tagged
            // verbose and fromClient.
            TCPMessage.tcpMessage tcpMessage = TCPMessage.tcpMessage.newBuilder()
                    .setMessageContent(message)
                    .setMessageType(TCPMessage.messageType.fromClient)
                    .setMessageUUID(UUID.randomUUID().toString())
                    .setMessageDecodeMeta(TCPMessage.DecodeMeta.verbose)
                    .build();

            MechnovTCPClient.sendMessage(encodeMessage(tcpMessage));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendUplinkTCPMessage(TCPMessage.tcpMessage message)
    {
        System.out.println("Sending message to uplink");
        System.out.println("Message is:" + message.toString());
        try {
            MechnovTCPClient.sendMessage(encodeMessage(message));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

/**
 * The Device record is base64-encoded into the content string, and then the whole tcpMessage is
 * base64-encoded again when sent, so the Device bytes sit under two layers of base64.
 * TCPMain.deviceMessage must be set before this runs.
 */
public static void sendAuthInfo()
    {
        TCPMessage.tcpMessage.Builder authMessage = TCPMessage.tcpMessage.newBuilder();

        authMessage.setDeviceUUID(TCPMain.deviceMessage.getDeviceUUID());
        authMessage.setMessageType(TCPMessage.messageType.fromClient);
        authMessage.setMessageDecodeMeta(TCPMessage.DecodeMeta.auth);
        authMessage.setMessageContent(encodeMessage(TCPMain.deviceMessage));
        authMessage.setMessageUUID(UUID.randomUUID().toString());

        sendUplinkTCPMessage(authMessage.build());
    }

    private static String encodeMessage(TCPMessage.tcpMessage message) {
        return Base64.getEncoder().encodeToString(message.toByteArray());
    }


    private static String encodeMessage(TCPMessage.Device message) {
        return Base64.getEncoder().encodeToString(message.toByteArray());
    }
}
