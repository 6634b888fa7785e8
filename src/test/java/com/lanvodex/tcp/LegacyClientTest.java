/*
 * Drives the legacy client pipeline end to end over a single TLS connection that all tests share.
 * Setup starts the app, adds and connects a printer, generates a keystore with keytool, and
 * accepts one connection from a Netty client built with MechnovClientInitializer. Each line on the
 * socket is the Base64 text of a protobuf tcpMessage: the test sends forClient commands tagged
 * with a DecodeMeta and matches answers by message UUID. Lines that are not the awaited answer are
 * recorded in others. The tests read the effects back through the HTTP API or the database.
 */
package com.lanvodex.tcp;

import com.lanvodex.Config;
import com.lanvodex.TestApp;
import com.lanvodex.database.DatabaseInit;
import com.lanvodex.device.DeviceService;
import com.lanvodex.monitor.CacheUtil;
import com.lanvodex.monitor.Camera;
import com.lanvodex.printer.PrinterCustom;
import com.lanvodex.tcp.commands.proto.Commands;
import com.lanvodex.tcp.commands.proto.TCPMessage;
import com.lanvodex.tcp.commands.proto.TCPMessage.DecodeMeta;
import com.lanvodex.tcp.commands.util.UpstreamCommunicationModel;
import com.lanvodex.tcp.commands.util.helper.MessageType;
import com.lanvodex.tcp.commands.util.helper.MessageTypes;
import com.lanvodex.tcp.netty.MechnovClientInitializer;
import com.lanvodex.tcp.netty.MechnovTCPClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Message;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The legacy client's pipeline (MechnovClientInitializer) connected over TLS to a test server that plays the legacy
 * server, with a printer connected on the stand-in printer.
 */
public class LegacyClientTest {
    /**
     * The accepted server side of the client's connection; its streams are wrapped into in and out
     * once in connect.
     */
    private static Socket server;
    private static BufferedReader in;
    private static PrintWriter out;
    /**
     * The first line the client sent after connecting, kept for authOnConnect.
     */
    private static TCPMessage.tcpMessage auth;
    private static String printerUUID;
    /**
     * UUIDs of the protobuf lines read while waiting for another answer. It accumulates across
     * tests and lets verboseMessageResponseAndUnknownGetNoAnswer prove that no answer came.
     */
    private static final List<String> others = new ArrayList<>();

    @BeforeAll
    public static void connect() throws Exception {
        TestApp.start();
        // The status is not checked here; the loop below keeps the UUID of the last printer
        // nicknamed "legacy".
        TestApp.post("/data/addPrinter?nickname=legacy&modelName=Ender-3");
        for (JsonElement printer : JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray()) {
            if (printer.getAsJsonObject().get("printerNickName").getAsString().equals("legacy")) {
                printerUUID = printer.getAsJsonObject().get("printerUUID").getAsString();
            }
        }
        assertEquals(200, TestApp.post("/communications/connectPrinter?printerUUID=" + printerUUID + "&comPort="
                + System.getProperty("printer.port", "ttyUSB9") + "&baudRate=115200").statusCode());
        // Set before the client connects, so authOnConnect can compare the auth message against
        // it.
        TCPMain.deviceMessage = TCPMessage.Device.newBuilder().setDeviceUUID(new DeviceService().getDevice().getDeviceUUID()).build();

        String keystore = "target/test-run/legacy.p12";
        // Uses keytool from the running JDK to make an RSA key pair for CN=localhost in a PKCS12
        // file; exit code 0 is required.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "legacy", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-keystore", keystore, "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keystore), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only server-side key managers are needed; the client is not asked for a certificate.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks a free port. The listener is closed once the one connection is accepted,
        // while the accepted socket stays open.
        try (SSLServerSocket listener = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(0)) {
            // InsecureTrustManagerFactory lets the client accept the self-signed certificate
            // generated above.
            new Bootstrap().group(new NioEventLoopGroup(1)).channel(NioSocketChannel.class)
                    .handler(new MechnovClientInitializer(SslContextBuilder.forClient().trustManager(InsecureTrustManagerFactory.INSTANCE).build()))
                    .connect("localhost", listener.getLocalPort());
            server = listener.accept();
        }
        // A 20-second read timeout makes a missing line fail readLine instead of blocking the test
        // forever.
        server.setSoTimeout(20000);
        in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Autoflush makes each println reach the client at once.
        out = new PrintWriter(server.getOutputStream(), true, StandardCharsets.UTF_8);
        // The client's first line after connecting is decoded as the auth message.
        auth = TCPMessage.tcpMessage.parseFrom(Base64.getDecoder().decode(in.readLine()));
    }

    @AfterAll
    public static void disconnect() throws Exception {
        server.close();
        TestApp.post("/communications/disconnectPrinter?printerUUID=" + printerUUID);
    }

    private static TCPMessage.tcpMessage command(String decodeMeta, String content) {
        // A fresh random UUID per command is what answerTo uses to recognise the reply.
        return TCPMessage.tcpMessage.newBuilder().setMessageUUID(UUID.randomUUID().toString())
                .setMessageType(TCPMessage.messageType.forClient).setMessageDecodeMeta(DecodeMeta.valueOf(decodeMeta))
                .setMessageContent(content).build();
    }

    private static TCPMessage.tcpMessage send(String decodeMeta, String content) throws Exception {
        TCPMessage.tcpMessage command = command(decodeMeta, content);
        // One Base64 line per protobuf message is the framing the client's pipeline reads.
        out.println(Base64.getEncoder().encodeToString(command.toByteArray()));
        return command;
    }

    /** Reads the client's lines up to the answer to the command; the others are kept. */
    private static TCPMessage.tcpMessage answerTo(TCPMessage.tcpMessage command) throws Exception {
        // Blocks line by line until the matching UUID arrives or the socket timeout ends the read.
        while (true) {
            TCPMessage.tcpMessage line = TCPMessage.tcpMessage.parseFrom(Base64.getDecoder().decode(in.readLine()));
            if (line.getMessageUUID().equals(command.getMessageUUID())) {
                return line;
            }
            others.add(line.getMessageUUID());
        }
    }

    /** Sends the command and returns the response of the messageResponse that answers it. */
    private static String answer(String decodeMeta, Message content) throws Exception {
        // The protobuf payload is Base64-encoded into the content string. The reply's content is
        // itself the Base64 of a MessageResponse, which must echo the command's DecodeMeta name.
        TCPMessage.tcpMessage answer = answerTo(send(decodeMeta, Base64.getEncoder().encodeToString(content.toByteArray())));
        assertEquals(DecodeMeta.messageResponse, answer.getMessageDecodeMeta());
        Commands.MessageResponse response = Commands.MessageResponse.parseFrom(Base64.getDecoder().decode(answer.getMessageContent()));
        assertEquals(decodeMeta, response.getMessageDecodeMeta());
        return response.getResponse();
    }

    private static Commands.Printer printer() {
        return Commands.Printer.newBuilder().setPrinterUUID(printerUUID).build();
    }

    /**
     * Reads printer state over HTTP to confirm that a TCP command actually reached the printer.
     */
    private static JsonObject printerState(String what) throws Exception {
        return JsonParser.parseString(TestApp.get("/commands/" + what + "?printerUUID=" + printerUUID).body()).getAsJsonObject();
    }

    @Test
    public void authOnConnect() throws Exception {
        assertEquals(DecodeMeta.auth, auth.getMessageDecodeMeta());
        assertEquals(TCPMain.deviceMessage.getDeviceUUID(), auth.getDeviceUUID());
        assertEquals(TCPMain.deviceMessage, TCPMessage.Device.parseFrom(Base64.getDecoder().decode(auth.getMessageContent())));
    }

    @Test
    public void movePrinter() throws Exception {
        JsonObject before = printerState("getPosition");
        assertEquals("Move Axis CALLED", answer("movePrinter", Commands.MovePrinter.newBuilder().setPrinter(printer())
                .setX(10).setY(5).setZ(1.5).setFeedRate(25).setRelativePos(true).build()));
        JsonObject after = printerState("getPosition");
        // The move is relative, so the test compares differences in position within 0.01,
        // independent of where earlier tests left the head.
        assertEquals(10, after.get("x").getAsDouble() - before.get("x").getAsDouble(), 0.01);
        assertEquals(5, after.get("y").getAsDouble() - before.get("y").getAsDouble(), 0.01);
        assertEquals(1.5, after.get("z").getAsDouble() - before.get("z").getAsDouble(), 0.01);
    }

    @Test
    public void movePrinterE() throws Exception {
        assertEquals("Move Axis E CALLED", answer("movePrinterE", Commands.MovePrinterE.newBuilder().setPrinter(printer()).setE(5).build()));
    }

    @Test
    public void preheatTempByMaterial() throws Exception {
        String[][] cases = {{"PLA", "200", "60"}, {"ABS", "220", "80"}, {"PETG", "0", "0"}};
        for (String[] material : cases) {
            // For example, PLA must answer "Bed temp set to 60, Nozzle temp set to 200" and then
            // show those targets over HTTP.
            assertEquals("Bed temp set to " + material[2] + ", Nozzle temp set to " + material[1], answer("preheatTemp",
                    Commands.PreheatTemp.newBuilder().setPrinter(printer()).setMaterialName(material[0]).build()));
            JsonObject temps = printerState("getTemps");
            assertEquals(Double.parseDouble(material[1]), temps.get("targetNozzleTemp").getAsDouble());
            assertEquals(Double.parseDouble(material[2]), temps.get("targetBedTemp").getAsDouble());
        }
    }

    @Test
    public void setTempAndSetFan() throws Exception {
        // Temperatures are echoed as doubles, so 210 appears as "210.0".
        assertEquals("Temperature set to 210.0", answer("setTemp", Commands.SetTemp.newBuilder().setPrinter(printer())
                .setHeatingElement("E1").setTemp(210).build()));
        assertEquals("Temperature set to 65.0", answer("setTemp", Commands.SetTemp.newBuilder().setPrinter(printer())
                .setHeatingElement("B").setTemp(65).build()));
        JsonObject temps = printerState("getTemps");
        assertEquals(210.0, temps.get("targetNozzleTemp").getAsDouble());
        assertEquals(65.0, temps.get("targetBedTemp").getAsDouble());
        assertEquals("Fan speed set to 50", answer("setFan", Commands.SetFan.newBuilder().setPrinter(printer()).setFanSpeed(50).build()));
    }

    @Test
    public void getTempsAnswersThePrintersTemperatures() throws Exception {
        answer("setTemp", Commands.SetTemp.newBuilder().setPrinter(printer()).setHeatingElement("E1").setTemp(195).build());
        // the temperature task reads the new target from the printer within its 5 s interval
        JsonObject nozzle = null;
        // Polls at most 20 times, sleeping 500 ms before every attempt but the first (about 9.5 s
        // in all), until E1's preset reads 195. If no E1 element ever arrives, nozzle stays null
        // and the assertions fail.
        for (int i = 0; i < 20 && (nozzle == null || nozzle.get("presetTemp").getAsDouble() != 195); i++) {
            Thread.sleep(i == 0 ? 0 : 500);
            JsonObject temps = JsonParser.parseString(answer("getTemps", printer())).getAsJsonObject();
            // Each getTemps answer must be about this printer.
            assertEquals(printerUUID, temps.get("printerUUID").getAsString());
            for (JsonElement element : temps.getAsJsonArray("elements")) {
                if (element.getAsJsonObject().get("elementName").getAsString().equals("E1")) {
                    nozzle = element.getAsJsonObject();
                }
            }
        }
        assertEquals(195.0, nozzle.get("presetTemp").getAsDouble());
        assertTrue(nozzle.has("currentTemp"));
    }

    @Test
    public void updateCameraOnDevice() throws Exception {
        // A one-camera JSON array; after the command, the camera row must carry the given name and
        // this printer's UUID.
        String json = "[{\"cameraUUID\":\"legacy-cam\",\"uniqueInfo\":\"usb-legacy\",\"address\":\"video7\","
                + "\"cameraType\":\"USB\",\"printerUUID\":\"" + printerUUID + "\",\"cameraName\":\"Top\",\"cameraStatus\":\"connected\"}]";
        assertEquals("camera info updated at Device", answer("updateCameraOnDevice",
                Commands.PullAllCameraDevices.newBuilder().setCameraJSON(json).build()));
        Camera camera = DatabaseInit.cameraDao.queryForId("legacy-cam");
        assertEquals("Top", camera.getCameraName());
        assertEquals(printerUUID, camera.getPrinterUUID());
    }

    @Test
    public void startStreamGoesLiveAndStopStreamEndsIt() throws Exception {
        // Creates an IP camera row with an RTMP address, which startStream streams under the token
        // it returns.
        Camera.createNew(new Camera("legacy-ipcam", "legacy-ipcam", "rtmp://localhost/cam/ipcam", "ip", printerUUID, "cam", "connected"));
        String token = JsonParser.parseString(answer("startStream", Commands.CameraStartStream.newBuilder()
                .setCameraInput("{\"cameraUUID\":\"legacy-ipcam\",\"stream\":\"main\"}").build())).getAsJsonObject().get("token").getAsString();
        File published = new File("run/stubs/record/" + token + ".flv");
        // Waits up to 200 × 100 ms, about 20 s, for the recorded stream file to become non-empty.
        for (int i = 0; i < 200 && published.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(published.length() > 0);
        // Stopping answers with status "false" and removes the token from STREAMMAP.
        assertEquals("{\"token\":\"" + token + "\",\"status\":\"false\"}",
                answer("stopStream", Commands.CameraStopStream.newBuilder().setStreamUUID(token).build()));
        assertFalse(CacheUtil.STREAMMAP.containsKey(token));
    }

    @Test
    public void updateCustomPrinterOnDeviceCreatesThenReplaces() throws Exception {
        // The same customPrinterID 7 is sent twice: the first call creates the row, and the
        // second, with a new name, replaces it, leaving one row.
        Commands.PrinterCustom.Builder custom = Commands.PrinterCustom.newBuilder().setCustomPrinterID(7).setUserID(42)
                .setCustomPrinterName("Voron").setDefaultBedTemp(60);
        assertEquals("new custom printer created!", answer("updateCustomPrinterOnDevice", custom.build()));
        assertEquals("previous custom printer updated!", answer("updateCustomPrinterOnDevice", custom.setCustomPrinterName("Voron 2.4").build()));
        List<PrinterCustom> rows = DatabaseInit.printerCustomDao.queryForEq("customPrinterID", 7);
        assertEquals(1, rows.size());
        assertEquals("Voron 2.4", rows.get(0).getCustomPrinterName());
    }

    @Test
    public void deviceStatusAnswersLoggedIn() throws Exception {
        // deviceStatus is answered with a deviceStatus message rather than a messageResponse.
        TCPMessage.tcpMessage answer = answerTo(send("deviceStatus", ""));
        assertEquals(DecodeMeta.deviceStatus, answer.getMessageDecodeMeta());
        assertEquals("Logged In", TCPMessage.DeviceStatus.parseFrom(Base64.getDecoder().decode(answer.getMessageContent())).getDeviceStatus());
    }

    @Test
    public void verboseMessageResponseAndUnknownGetNoAnswer() throws Exception {
        // Three commands are sent without waiting, so their UUIDs could only show up in others if
        // the client answered them.
        List<String> sent = List.of(send("verbose", "verbose from the test").getMessageUUID(),
                send("messageResponse", "response from the test").getMessageUUID(),
                send("addPrinter", "no handler for this").getMessageUUID());
        // the client answers in order: once the next command is answered, the three above got none
        assertEquals("Move Axis E CALLED", answer("movePrinterE", Commands.MovePrinterE.newBuilder().setPrinter(printer()).setE(1).build()));
        assertTrue(others.stream().noneMatch(sent::contains));
        String log = Files.readString(Paths.get(Config.logFilePath));
        // verbose and messageResponse content is expected to be written to the log file instead of
        // being answered.
        assertTrue(log.contains("Verbose Message:verbose from the test"));
        assertTrue(log.contains("messageResponse Message:response from the test"));
    }

    /**
     * A JSON-serialised upstream payload with a single field.
     */
    @MessageType(messageType = MessageTypes.UPSTREAM)
    static class Report {
        String printerUUID = "p1";
    }

    @Test
    public void upstreamMessagesReachTheServer() throws Exception {
        // The two sends take different routes, and each must produce one JSON line on the server
        // socket.
        MechnovTCPClient.sendMessage(new Report());
        new UpstreamCommunicationModel().sendMessageUpstream(new Report());
        for (int i = 0; i < 2; i++) {
            String line = in.readLine();
            // Base64 text never starts with "{", so a leading brace tells a JSON upstream line
            // apart from protobuf lines, which are recorded and skipped.
            while (!line.startsWith("{")) {
                others.add(TCPMessage.tcpMessage.parseFrom(Base64.getDecoder().decode(line)).getMessageUUID());
                line = in.readLine();
            }
            JsonObject message = JsonParser.parseString(line).getAsJsonObject();
            assertEquals("UPSTREAM", message.get("messageType").getAsString());
            // The message field holds the Gson string of Report.
            assertEquals("{\"printerUUID\":\"p1\"}", message.get("message").getAsString());
        }
    }
}
