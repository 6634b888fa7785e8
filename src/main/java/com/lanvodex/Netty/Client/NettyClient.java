/*
 * Runs a TCP client that reconnects without end to a host and port taken from system properties,
 * with Config values as defaults. Each pass creates a fresh event loop group and bootstrap,
 * connects, and blocks until the channel closes or the attempt fails. It then shuts the group down
 * and sleeps 5 seconds before the next pass. Each channel's pipeline frames messages with a 2-byte
 * length prefix, converts frames to and from strings, and hands them to NettyClientMessageHandler
 * and IdleHeartbeatHandler. run lets the loop be started on its own thread.
 */
package com.lanvodex.Netty.Client;

import com.lanvodex.Config;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import io.netty.handler.timeout.IdleStateHandler;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class NettyClient implements Runnable {

    /**
     * Width in bytes of the length prefix; LengthFieldPrepender writes it and
     * LengthFieldBasedFrameDecoder reads and strips it, so both must use the same value.
     */
    private static final int HEADER_FIELD_LENGTH = 2;
    /**
     * Seconds without inbound data before READER_IDLE fires, which makes IdleHeartbeatHandler
     * close the channel.
     */
    private static final int READ_IDLE_MAX = 30;
    /**
     * Seconds without outbound writes before WRITER_IDLE fires, which triggers a heartbeat.
     */
    private static final int WRITE_IDLE_MAX = 10;
    private static Logger logger = LogManager.getLogger(NettyClient.class);
    private static final String HOST = System.getProperty("host", Config.tcpHost);
    /**
     * Parsed during class initialization, so a non-numeric port property makes initialization of
     * NettyClient fail.
     */
    private static final int PORT = Integer.parseInt(System.getProperty("port", Config.tcpPort));

    private static NettyClient client;

    private NettyClient() {}

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static NettyClient getNettyClient() {
        if (client == null) {
            client = new NettyClient();
        }
        return client;
    }



    public static void startClient() throws Exception {

        SslContextBuilder.forClient()
                .trustManager(InsecureTrustManagerFactory.INSTANCE)
                .build();

        // Never exits normally; the method leaves the loop only by throwing, for example when the
        // sleep below is interrupted.
        while(true) {

            System.gc();
            // A new group is needed on each attempt because the previous one is shut down in the
            // finally block.
            EventLoopGroup group = new NioEventLoopGroup();
            Bootstrap b = new Bootstrap();
            try {
                b.group(group)
                        .channel(NioSocketChannel.class)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            protected void initChannel(SocketChannel socketChannel) throws Exception {
                                // Inbound bytes pass IdleStateHandler, the frame decoder and
                                // StringDecoder before reaching NettyClientMessageHandler.
                                // Outbound strings pass StringEncoder and then
                                // LengthFieldPrepender, so the prefix counts encoded bytes.
                                // IdleHeartbeatHandler comes last and receives idle events only
                                // because NettyClientMessageHandler forwards them.
                                ChannelPipeline pipeline = socketChannel.pipeline();
                                // Read idle after 30 seconds, write idle after 10 seconds
                                pipeline.addLast(new IdleStateHandler(READ_IDLE_MAX, WRITE_IDLE_MAX, 0));
                                // LengthFieldPrepender: 给数据包添加长度字段，长度字节数为2
                                pipeline.addLast(new LengthFieldPrepender(HEADER_FIELD_LENGTH));
                                // 数据包解码器 LengthFieldBasedFrameDecoder: 解析并去除长度字段
                                pipeline.addLast(new LengthFieldBasedFrameDecoder(
                                        65535, 0, HEADER_FIELD_LENGTH, 0, HEADER_FIELD_LENGTH));
                                // 数据包接收解码器
                                pipeline.addLast(new StringDecoder());
                                // 数据包发送编码器
                                pipeline.addLast(new StringEncoder());
                                // 逻辑处理Handler
                                pipeline.addLast(new NettyClientMessageHandler());
                                // Idle Heartbeat Handler
                                pipeline.addLast(new IdleHeartbeatHandler());
                            }
                        });
                // 对所有Channel的动作都异步执行，并得到ChannelFuture
                // 使用sync()阻塞等待结果
                ChannelFuture f = b.connect(HOST, PORT).sync();
                // 阻塞等待连接关闭
                f.channel().closeFuture().sync();
            } catch (Exception e) {
                // Connect failures and errors while waiting are only logged, so the loop goes on
                // retrying.
                logger.info(e.getLocalizedMessage());
                logger.info("Connection to server failed, reconnecting in 5s");
            } finally {
                logger.info("Netty channel has been closed");
                // 关闭线程组
                group.shutdownGracefully();
            }
            // Runs after both a normal close and a failure, so a dropped connection is also
            // retried after 5 seconds.
            Thread.sleep(5000);
        }
    }

    @Override
    public void run() {
        try {
            // Blocks for the life of the thread, since startClient returns only by throwing.
            startClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
