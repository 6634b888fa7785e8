/*
 * Handles application events on the client channel. On connect it stores the channel context in a
 * static field, sends a CONNECT message carrying this device's UUID, and remembers that message's
 * UUID. When the server replies "received:" followed by that UUID, it reports device, printer and
 * camera information. Other messages, apart from heartbeats, go to ClientInboundMessageService.
 * Errors and inactivity end in closeConnection, which closes the channel and clears the stored
 * context.
 */
package com.lanvodex.Netty.Client;

import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.device.DeviceService;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.printer.PrinterService;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandler;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class NettyClientMessageHandler implements ChannelInboundHandler {

    private static Logger logger = LogManager.getLogger(NettyClientMessageHandler.class);
    /**
     * Shared by all instances and returned by getCtx; null before the first connection and after
     * closeConnection.
     */
    private static ChannelHandlerContext ctx = null;
    /**
     * UUID of the last CONNECT message sent; channelRead compares the server's acknowledgement
     * against it.
     */
    private static String initMsgUUID;

    public static ChannelHandlerContext getCtx() {
        return ctx;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext channelHandlerContext) throws Exception {

    }

    @Override
    public void channelUnregistered(ChannelHandlerContext channelHandlerContext) throws Exception {

    }

    @Override
    public void channelActive(ChannelHandlerContext channelHandlerContext) throws Exception {
        logger.info("Connected to server, sending initialization message");
        ctx = channelHandlerContext;
        // send a message when the channel has been initialized
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        String initMsg = MessageBuilder.buildClientInitMsg(deviceUUID);
        // The message is parsed back to recover the random UUID that buildTCPMessage assigned,
        // because buildClientInitMsg returns only the encoded string.
        initMsgUUID = MessageParser.parseMessage(initMsg).getMessageUUID();
        ClientOutboundMessageService.sendProtobufString(initMsg);
    }

    @Override
    public void channelInactive(ChannelHandlerContext channelHandlerContext) throws Exception {
        logger.info("TCP channel inactive");
        closeConnection(channelHandlerContext);
    }

    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
        String incomingMsg = msg.toString();
        if (incomingMsg.equals(IdleHeartbeatHandler.HEARTBEAT_CHAR)) {
            return;
        }
        logger.info("Message received from server: " + incomingMsg);
        if (incomingMsg.startsWith("received:")) {
            // For "received:abc", split gives ["received", "abc"], so index 1 holds the UUID. A
            // bare "received:" yields a one-element array, so index 1 throws and the channel is
            // closed through exceptionCaught. Acknowledgements for other UUIDs are ignored.
            if (incomingMsg.split(":")[1].equals(initMsgUUID)) {
                // sync devices, printers, and cameras
                new DeviceService().reportInfoDevice();
                new PrinterService().reportActivePrinters();
                new CameraService().reportConnectedCameras();
                logger.info("Initial synchronization data sent");
            }
        } else {
            new ClientInboundMessageService().processMessage(incomingMsg);
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext channelHandlerContext) throws Exception {

    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext channelHandlerContext) throws Exception {

    }

    @Override
    public void handlerAdded(ChannelHandlerContext channelHandlerContext) throws Exception {

    }

    @Override
    public void handlerRemoved(ChannelHandlerContext channelHandlerContext) throws Exception {

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e)  {
        logger.error("TCP channel error - ", e);
        closeConnection(ctx);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext channelHandlerContext, Object evt) throws Exception {
        // Forwards idle events so that IdleHeartbeatHandler, placed after this handler, receives
        // them.
        channelHandlerContext.fireUserEventTriggered(evt);
    }

    public static void closeConnection(ChannelHandlerContext ctx) {
        logger.info("TCP channel closing");
        // Closing completes the close future that NettyClient waits on, which leads to a reconnect
        // attempt after 5 seconds; it also fires channelInactive, which calls this method again.
        ctx.close();
        // The static field is cleared whichever context was passed in.
        NettyClientMessageHandler.ctx = null;
    }
}
