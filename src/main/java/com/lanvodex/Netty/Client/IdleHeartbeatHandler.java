/*
 * Turns idle events from the pipeline's IdleStateHandler into actions: when no inbound data
 * arrives within the read timeout, the connection is closed, and when nothing is written within
 * the write timeout, a heartbeat string is sent.
 */
package com.lanvodex.Netty.Client;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class IdleHeartbeatHandler extends ChannelDuplexHandler {

    /**
     * Heartbeat payload; NettyClientMessageHandler.channelRead discards any incoming message equal
     * to it.
     */
    public static final String HEARTBEAT_CHAR = "$";
    private static Logger logger = LogManager.getLogger(IdleHeartbeatHandler.class);

    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, final Object evt)  throws Exception {
        // IdleStateHandler 所产生的 IdleStateEvent 的处理逻辑.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
                logger.warn("TCP channel timed out");
                NettyClientMessageHandler.closeConnection(ctx);
            } else if (e.state() == IdleState.WRITER_IDLE) {
                ClientOutboundMessageService.sendProtobufString(HEARTBEAT_CHAR);
            }
        }
    }
}
