// Stand-in for the legacy TLS server that commands devices through the console client (com.lanvodex.tcp).
// A TLS line server: each line typed on stdin as "<decodeMeta> <content>" goes to every connected client as
// Base64 of a TCPMessage.tcpMessage. For the commands with a Commands proto the content is that proto in
// protobuf text format (e.g. movePrinter printer { printerUUID: "..." } x: 10 feedRate: 1500), sent Base64
// encoded; for the others the content is sent as typed. Every line that comes back is printed decoded;
// "bye" from a client closes its channel.
// Run: java -cp "target/classes:target/lib/*" stubs/legacy/LegacyServer.java <port> <PKCS12 keystore> <password>
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.lanvodex.tcp.commands.proto.Commands;
import com.lanvodex.tcp.commands.proto.TCPMessage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class LegacyServer {
    static final Map<String, Message> COMMANDS = Map.of(
            "movePrinter", Commands.MovePrinter.getDefaultInstance(),
            "movePrinterE", Commands.MovePrinterE.getDefaultInstance(),
            "preheatTemp", Commands.PreheatTemp.getDefaultInstance(),
            "setTemp", Commands.SetTemp.getDefaultInstance(),
            "setFan", Commands.SetFan.getDefaultInstance(),
            "getTemps", Commands.Printer.getDefaultInstance(),
            "startStream", Commands.CameraStartStream.getDefaultInstance(),
            "stopStream", Commands.CameraStopStream.getDefaultInstance(),
            "updateCameraOnDevice", Commands.PullAllCameraDevices.getDefaultInstance(),
            "updateCustomPrinterOnDevice", Commands.PrinterCustom.getDefaultInstance());
    static final List<PrintWriter> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[1]), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(Integer.parseInt(args[0]));
        System.out.println("Legacy TLS server listening on port " + args[0]);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            try {
                String[] parts = line.trim().split("\\s+", 2);
                String content = parts.length > 1 ? parts[1] : "";
                Message command = COMMANDS.get(parts[0]);
                if (command != null) {
                    Message.Builder builder = command.newBuilderForType();
                    if (command instanceof Commands.Printer) { // also typed as the other commands name it: printer { ... }
                        content = content.replaceFirst("^printer\\s*\\{(.*)}$", "$1");
                    }
                    TextFormat.merge(content, builder);
                    content = Base64.getEncoder().encodeToString(builder.build().toByteArray());
                }
                TCPMessage.tcpMessage message = TCPMessage.tcpMessage.newBuilder()
                        .setMessageUUID(UUID.randomUUID().toString())
                        .setMessageType(TCPMessage.messageType.forClient)
                        .setMessageDecodeMeta(TCPMessage.DecodeMeta.valueOf(parts[0]))
                        .setMessageContent(content)
                        .build();
                System.out.println("> " + parts[0] + " " + message.getMessageUUID() + " to " + clients.size() + " client(s)");
                for (PrintWriter client : clients) {
                    client.println(Base64.getEncoder().encodeToString(message.toByteArray()));
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
        System.exit(0);
    }

    static void serve(Socket socket) {
        System.out.println("Client connected: " + socket.getRemoteSocketAddress());
        PrintWriter out = null;
        try (socket) {
            out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            clients.add(out);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("< " + decode(line));
                if ("bye".equalsIgnoreCase(line)) {
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("! " + e);
        } finally {
            clients.remove(out);
            System.out.println("Client disconnected: " + socket.getRemoteSocketAddress());
        }
    }

    static String decode(String line) {
        TCPMessage.tcpMessage message;
        try {
            message = TCPMessage.tcpMessage.parseFrom(Base64.getDecoder().decode(line));
        } catch (Exception e) {
            return "text: " + line;
        }
        String text = TextFormat.printer().shortDebugString(message);
        try {
            byte[] content = Base64.getDecoder().decode(message.getMessageContent());
            switch (message.getMessageDecodeMeta()) {
                case auth:
                    return text + "\n  Device { " + TextFormat.printer().shortDebugString(TCPMessage.Device.parseFrom(content)) + " }";
                case messageResponse:
                    return text + "\n  MessageResponse { " + TextFormat.printer().shortDebugString(Commands.MessageResponse.parseFrom(content)) + " }";
                case deviceStatus:
                    return text + "\n  DeviceStatus { " + TextFormat.printer().shortDebugString(TCPMessage.DeviceStatus.parseFrom(content)) + " }";
                default:
                    return text;
            }
        } catch (Exception e) {
            return text;
        }
    }
}
