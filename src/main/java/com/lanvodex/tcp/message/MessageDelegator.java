package com.lanvodex.tcp.message;

import com.lanvodex.tcp.TCPMain;
import com.lanvodex.tcp.commands.proto.TCPMessage;
import com.lanvodex.tcp.netty.MechnovTCPClient;

import java.util.Base64;
import java.util.UUID;

public class MessageDelegator {
    public static void delegateMessage(String incomingMessage)
    {
        try {
            TCPMessage.tcpMessage tcpMessage1 = TCPMessage.tcpMessage.parseFrom(Base64.getDecoder().decode(incomingMessage));
            MessageInterpretor messageInterpretor = new MessageInterpretor();
            messageInterpretor.invokeMethod(tcpMessage1);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    public static void sendUplinkVerboseMessage(String message)
    {
        try {
            TCPMessage.tcpMessage tcpMessage1 = TCPMessage.tcpMessage.newBuilder()
                    .setMessageContent(message)
                    .setMessageType(TCPMessage.messageType.fromClient)
                    .setMessageUUID(UUID.randomUUID().toString())
                    .setMessageDecodeMeta(TCPMessage.DecodeMeta.verbose)
                    .build();

            MechnovTCPClient.sendMessage(encodeMessage(tcpMessage1));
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

public static void sendAuthInfo()
    {
        TCPMessage.tcpMessage.Builder tcpMessage1 = TCPMessage.tcpMessage.newBuilder();

        tcpMessage1.setDeviceUUID(TCPMain.deviceMessage.getDeviceUUID());
        tcpMessage1.setMessageType(TCPMessage.messageType.fromClient);
        tcpMessage1.setMessageDecodeMeta(TCPMessage.DecodeMeta.auth);
        tcpMessage1.setMessageContent(encodeMessage(TCPMain.deviceMessage));
        tcpMessage1.setMessageUUID(UUID.randomUUID().toString());

        sendUplinkTCPMessage(tcpMessage1.build());
    }

    private static String encodeMessage(TCPMessage.tcpMessage message) {
        return Base64.getEncoder().encodeToString(message.toByteArray());
    }


    private static String encodeMessage(TCPMessage.Device message) {
        return Base64.getEncoder().encodeToString(message.toByteArray());
    }
}
