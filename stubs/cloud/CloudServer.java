// Stands in for the cloud server that commands devices: the device's NettyClient connects to tcpHost:tcpPort.
// Frames are a 2-byte big-endian length and an ASCII payload: "$" (heartbeat), "received:<messageUUID>" (ack of
// CONNECT) or Base64 of a TcpMessageProto.tcpMessage. It acks CONNECT, sends "$" every 10 s, prints every message
// decoded (outer tcpMessage and inner proto) and sends the commands typed on stdin, one a line (syntax in README).
// Run from the project folder after `mvn package`:
//   java -cp "target/classes:target/lib/*" stubs/cloud/CloudServer.java [port]
import com.lanvodex.Netty.Message.ControlCommand.ControlCamera;
import com.lanvodex.Netty.Message.ControlCommand.ControlPrintJob;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.Proto.AISettingsProto;
import com.lanvodex.Netty.Message.TcpMessage;
import com.google.gson.Gson;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.Log4JLoggerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CloudServer {
    private static final Gson gson = new Gson();
    private static volatile Channel device;
    private static volatile String deviceUUID = "";

    public static void main(String[] args) throws Exception {
        InternalLoggerFactory.setDefaultFactory(Log4JLoggerFactory.INSTANCE);
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9900;
        new ServerBootstrap().group(new NioEventLoopGroup(1)).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new IdleStateHandler(0, 10, 0), new LengthFieldPrepender(2),
                                new LengthFieldBasedFrameDecoder(65535, 0, 2, 0, 2),
                                new StringDecoder(), new StringEncoder(), new DeviceHandler());
                    }
                }).bind(port).sync();
        System.out.println("== cloud server stand-in listening on port " + port);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                command(line.trim());
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
        }
        System.exit(0);
    }

    // <TYPE> <content>: QUERY_* and any other type send the rest of the line as plain content;
    // CONTROL_PRINT_JOB / CONTROL_CAMERA take field=value pairs; SET_AI_SETTINGS takes the JSON; RAW sends the text as is.
    private static void command(String line) {
        if (line.isEmpty()) {
            return;
        }
        String[] parts = line.split("\\s+", 2);
        String type = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        Map<String, String> f = new HashMap<>();
        for (String pair : rest.split("\\s+")) {
            String[] kv = pair.split("=", 2);
            f.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String content;
        switch (type) {
            case "RAW":
                send(rest);
                return;
            case "QUERY_INFO_DEVICE":
                send(MessageBuilder.buildQueryDeviceMsg(deviceUUID, rest));
                return;
            case "QUERY_INFO_PRINTER":
                send(MessageBuilder.buildQueryPrinterMsg(deviceUUID, rest));
                return;
            case "QUERY_INFO_CAMERA":
                send(MessageBuilder.buildQueryCameraMsg(deviceUUID, rest));
                return;
            case "QUERY_INFO_PRINT_JOB":
                send(MessageBuilder.buildQueryPrintJobMsg(deviceUUID, rest));
                return;
            case "CONTROL_PRINT_JOB":
                ControlPrintJob job = new ControlPrintJob();
                job.setDeviceUUID(f.getOrDefault("deviceUUID", deviceUUID));
                job.setPrintUUID(f.getOrDefault("printUUID", ""));
                job.setPrinterUUID(f.getOrDefault("printerUUID", ""));
                job.setGcodeFileKey(f.getOrDefault("gcodeFileKey", ""));
                job.setAction(f.getOrDefault("action", ""));
                job.setGcodeLink(f.getOrDefault("gcodeLink", ""));
                content = MessageBuilder.buildControlPrintJob(job);
                break;
            case "CONTROL_CAMERA":
                ControlCamera camera = new ControlCamera();
                camera.setDeviceUUID(f.getOrDefault("deviceUUID", deviceUUID));
                camera.setCameraUUID(f.getOrDefault("cameraUUID", ""));
                camera.setAction(f.getOrDefault("action", ""));
                camera.setToken(f.getOrDefault("token", ""));
                content = MessageBuilder.buildControlCamera(camera);
                break;
            case "SET_AI_SETTINGS":
                content = Base64.getEncoder().encodeToString(
                        AISettingsProto.AISettings.newBuilder().setJson(rest).build().toByteArray());
                break;
            default:
                content = rest;
        }
        send(MessageBuilder.buildTCPMessage(deviceUUID, type, content));
    }

    private static void send(String payload) {
        if (device == null) {
            System.out.println("!! no device connected");
            return;
        }
        device.writeAndFlush(payload);
        print("->", payload);
    }

    private static void print(String direction, String payload) {
        if (payload.equals("$") || payload.startsWith("received:")) {
            System.out.println(direction + " " + payload);
            return;
        }
        TcpMessage m = null;
        try {
            m = MessageParser.parseMessage(payload);
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        if (m == null) {
            System.out.println(direction + " (not a tcpMessage) " + payload);
            return;
        }
        System.out.println(direction + " " + m.getMessageType() + " messageUUID=" + m.getMessageUUID()
                + " deviceUUID=" + m.getDeviceUUID() + " timestamp=" + m.getTimestamp());
        Object inner = null;
        try {
            inner = decode(m.getMessageType(), m.getMessageContent());
        } catch (RuntimeException e) {
            System.out.println("   !! content not decoded: " + e);
        }
        System.out.println("   " + (inner != null ? gson.toJson(inner) : "content: " + m.getMessageContent()));
    }

    private static Object decode(String type, String content) {
        switch (type) {
            case "INFO_DEVICE": return MessageParser.parseDeviceMessage(content);
            case "INFO_PRINTER": return MessageParser.parsePrinterMessage(content);
            case "INFO_CAMERA": return MessageParser.parseCameraMessage(content);
            case "INFO_PRINT_JOB": return MessageParser.parsePrintJobMessage(content);
            case "STATUS_TEMPERATURE": return MessageParser.parseStatusTemperatureMessage(content);
            case "STATUS_PRINT_PROGRESS": return MessageParser.parseStatusPrintProgress(content);
            case "STATUS_CONSOLE": return MessageParser.parseStatusConsole(content);
            case "CONTROL_PRINT_JOB": return MessageParser.parseControlPrintJobMessage(content);
            case "CONTROL_CAMERA": return MessageParser.parseControlCameraMessage(content);
            case "SET_AI_SETTINGS": return MessageParser.parseAISettingsMessage(content);
            default: return null;
        }
    }

    private static class DeviceHandler extends SimpleChannelInboundHandler<String> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            device = ctx.channel();
            System.out.println("== device connected from " + ctx.channel().remoteAddress());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (device == ctx.channel()) {
                device = null;
            }
            System.out.println("== device disconnected");
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String payload) {
            print("<-", payload);
            if (payload.equals("$")) {
                return;
            }
            TcpMessage m = null;
            try {
                m = MessageParser.parseMessage(payload);
            } catch (IllegalArgumentException e) {
                // printed above as not a tcpMessage
            }
            if (m != null && "CONNECT".equals(m.getMessageType())) {
                deviceUUID = m.getDeviceUUID();
                ctx.writeAndFlush("received:" + m.getMessageUUID());
                print("->", "received:" + m.getMessageUUID());
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
            if (evt instanceof IdleStateEvent) {
                ctx.writeAndFlush("$");
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
            System.out.println("!! channel error: " + e);
            ctx.close();
        }
    }
}
