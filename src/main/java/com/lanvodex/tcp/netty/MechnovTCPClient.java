/*
 * Runs a TLS client connection on its own thread and offers static helpers that push text or
 * annotated objects to the server. startTCP creates the shared instance, whose constructor starts
 * run on serverThread. run builds a Netty bootstrap with MechnovClientInitializer, connects to
 * HOST:PORT, and copies each stdin line to the channel until end of input or "bye". The static
 * send methods write through serverChannel, a static handler context, and fall back when it is
 * still null.
 */
package com.lanvodex.tcp.netty;

import com.lanvodex.Config;
import com.lanvodex.tcp.commands.util.helper.MessageType;
import com.lanvodex.tcp.message.Message;
import com.google.gson.Gson;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;

import javax.net.ssl.SSLException;

/*
 * TLS client to the configured TCP host; lines read from stdin are forwarded to the server.
 */

public final class MechnovTCPClient implements Runnable {

    /**
     * Set by startTCP; each call replaces it and starts another client thread.
     */
    public static MechnovTCPClient mechnovTCPClient;

    // Thread running the client connection
    static Thread serverThread;

    public static void startTCP() {
        mechnovTCPClient = new MechnovTCPClient(true);
    }

    private static Gson gson = new Gson();
    public static Message authMessage;

    /**
     * With start false, the thread is created but not started.
     */
    public MechnovTCPClient(boolean start) {
        this.authMessage = authMessage;
        serverThread = new Thread(this);
        if (start) serverThread.start();
    }

    /**
     * Disconnects the channel only while it is active, then interrupts the client thread.
     */
    public void disconnect() {
        if (serverChannel.channel().isActive()) serverChannel.disconnect();
        serverThread.interrupt();
    }

    /**
     * The host and port system properties override the Config defaults; a non-numeric port makes
     * class initialisation fail with NumberFormatException.
     */
    static final String HOST = System.getProperty("host", Config.tcpHost);
    static final int PORT = Integer.parseInt(System.getProperty("port", Config.tcpPort));
    public static String TOKEN = "";

    public static ChannelHandlerContext serverChannel = null;

    public MechnovTCPClient() {
    }

    @Override
    public void run() {
        // Configure SSL.
        SslContext sslCtx = null;
        try {
            // If the TLS context cannot be created, the error is printed and sslCtx is still null
            // when it is passed to the initializer.
            sslCtx = SslContext.newClientContext();
        } catch (SSLException e) {
            e.printStackTrace();
        }

        EventLoopGroup group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(group)
                    .channel(NioSocketChannel.class)
                    .handler(new MechnovClientInitializer(sslCtx));

            // Make a new connection.
            Channel ch = b.connect(HOST, PORT).sync().channel();
            System.out.println("Read commands from the stdin");
            // Read commands from the stdin.
            ChannelFuture lastWriteFuture = null;
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (; ; ) {
                String line = in.readLine();
                if (line == null) {
                    System.out.println("Line NULL");
                    break;
                }
                // Sends the received line to the server.
                lastWriteFuture = ch.writeAndFlush(line + "\r\n");

                // The line has already been written before this check, so "bye" in any letter case
                // reaches the server, and the thread then waits for the channel to close.
                if ("bye".equals(line.toLowerCase())) {
                    ch.closeFuture().sync();
                    break;
                }

            }

            // Wait until all messages are flushed before closing the channel.
            if (lastWriteFuture != null) {
                lastWriteFuture.sync();
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the event-loop threads whether the loop ended normally or by exception.
            group.shutdownGracefully();
        }

    }


    public static String sendMessage(String message) {
        if (serverChannel != null) {
            // Appends the platform line separator, so lines end in CRLF on Windows and LF
            // elsewhere, unlike run, which always sends CRLF.
            serverChannel.writeAndFlush(message + System.getProperty("line.separator"));
            return "Message sent";
        }

        return "Message not sent to server";
    }

    public static void sendMessage(Object object) {

        // Only the first MessageType annotation is used, and an object whose class has none is
        // dropped without sending. The object is turned into JSON, and that JSON string is wrapped
        // in a Message with the type name and serialised again.
        for (Annotation annotation : object.getClass().getAnnotations()) {
            if (annotation instanceof MessageType) {
                MessageType messageTypeAnnotation = (MessageType) annotation;
                sendMessage(gson.toJson(new Message(gson.toJson(object), messageTypeAnnotation.messageType().toString())));
                break;
            }
        }
    }
}
