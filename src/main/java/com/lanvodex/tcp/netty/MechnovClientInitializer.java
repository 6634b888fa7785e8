/*
 * Builds each connection's pipeline. Inbound bytes pass through TLS, are split into lines, decoded
 * to Strings, and handed to an inline handler. Outbound Strings are encoded and then encrypted on
 * the way out. The handler keeps MechnovTCPClient.serverChannel pointing at the live context: it
 * sets it on connect, then sends auth info, and clears it to null when the channel closes. Code
 * that writes through serverChannel must therefore handle null between connections.
 */
package com.lanvodex.tcp.netty;

import com.lanvodex.tcp.message.MessageDelegator;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.ssl.SslContext;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/*
 * Pipeline of the TLS client: line frames, String codec, and the handler passing each line to MessageDelegator.
 */
public class MechnovClientInitializer extends ChannelInitializer<SocketChannel> {
    private static final Logger logger = LogManager.getLogger(MechnovClientInitializer.class);

    private final SslContext sslCtx;

    public MechnovClientInitializer(SslContext sslCtx) {
        this.sslCtx = sslCtx;
    }

    @Override
    public void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        // TLS must come first so that every handler after it sees decrypted data. The host and
        // port tell the TLS engine which peer it is talking to.
        pipeline.addLast(sslCtx.newHandler(ch.alloc(), MechnovTCPClient.HOST, MechnovTCPClient.PORT));
        // Splits on \n or \r\n and strips the delimiter. A line longer than 65536 bytes without a
        // delimiter is rejected with TooLongFrameException instead of being buffered without
        // limit.
        pipeline.addLast(new DelimiterBasedFrameDecoder(65536, Delimiters.lineDelimiter()));
        // The no-argument decoder and encoder both use the JVM default charset, so both ends must
        // use the same one for non-ASCII text.
        pipeline.addLast(new StringDecoder());
        // StringEncoder adds no line ending, so any delimiter the peer needs must already be in
        // the String being written.
        pipeline.addLast(new StringEncoder());
        pipeline.addLast(new SimpleChannelInboundHandler<String>() {
            @Override
            public void channelActive(ChannelHandlerContext ctx) {
                logger.info("Connected to " + MechnovTCPClient.HOST + ":" + MechnovTCPClient.PORT);
                // The context is published before sendAuthInfo runs, so anything that writes
                // through MechnovTCPClient.serverChannel during authentication finds it set.
                MechnovTCPClient.serverChannel = ctx;
                MessageDelegator.sendAuthInfo();
            }

            @Override
            protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                // Each call receives exactly one line without its delimiter. Any failure inside
                // delegateMessage surfaces on the channel's event loop thread.
                MessageDelegator.delegateMessage(msg);
            }

            @Override
            public void channelInactive(ChannelHandlerContext ctx) {
                logger.info("TCP channel closed");
                // Clearing the context makes later senders see null instead of writing to a closed
                // channel.
                MechnovTCPClient.serverChannel = null;
            }
        });
    }
}
