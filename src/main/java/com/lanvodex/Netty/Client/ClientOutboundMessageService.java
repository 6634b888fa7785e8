package com.lanvodex.Netty.Client;

import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.TcpMessage;

import org.apache.log4j.Logger;

public class ClientOutboundMessageService {
    public static Logger logger = Logger.getLogger(ClientOutboundMessageService.class);

    /**
     * take in a proto string object and send it over the open TCP channel, if any
     * @param msg proto string object to be sent
     * */
    public static void sendProtobufString(String msg) {
        // With no open channel, the message is dropped without being logged.
        if (NettyClientMessageHandler.getCtx() == null) { return ;}
        // Heartbeats are written without being parsed or logged. Any other message is parsed only
        // for logging, so if parsing throws, nothing is written.
        if (!msg.equals(IdleHeartbeatHandler.HEARTBEAT_CHAR)) {
            TcpMessage outTcp = MessageParser.parseMessage(msg);
            logger.info("Outbound message UUID: " + outTcp.getMessageUUID() + ", Type: " + outTcp.getMessageType());
            logger.info("Outbound message string: " + msg);
        }
        NettyClientMessageHandler.getCtx().writeAndFlush(msg);
    }

}
