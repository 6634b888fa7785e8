/*
 * Drives the device's cloud channel end to end: a CloudTestServer accepts the device's Netty
 * client, and each test sends messages built with MessageBuilder and checks the replies, stored
 * data and log output. Setup adds two printers and deletes one, adds an IP camera and stores a
 * stopped print job, so queries have known UUIDs to find or miss. The server connection is static
 * and shared; handshakeAgainAfterReconnect replaces it, and later tests use the new one. Checks on
 * logging read only the text written after a byte offset taken before the request.
 */
package com.lanvodex.Netty;

import com.lanvodex.Config;
import com.lanvodex.Netty.Client.NettyClientMessageHandler;
import com.lanvodex.Netty.Message.Information.InfoCamera;
import com.lanvodex.Netty.Message.Information.InfoDevice;
import com.lanvodex.Netty.Message.Information.InfoPrintJob;
import com.lanvodex.Netty.Message.Information.InfoPrinter;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.Proto.AISettingsProto;
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.Netty.Message.TcpMessage;
import com.lanvodex.TestApp;
import com.lanvodex.monitor.AISettingsService;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.printer.PrintJob;
import com.lanvodex.printer.PrintJobService;
import com.lanvodex.printer.communications.PrintStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The device's own Netty client and ClientInboundMessageService against a cloud server on tcpPort.
 */
public class CloudChannelTest {
    /**
     * Replaced by handshakeAgainAfterReconnect, so every test must read it at call time rather
     * than keep a copy.
     */
    private static CloudTestServer server;
    private static String printerUUID;
    private static String deletedPrinterUUID;
    private static String cameraUUID;
    /**
     * Random so this job can be told apart from any other entry in PRINT_JOB_LIST.
     */
    private static final String printUUID = UUID.randomUUID().toString();

    @BeforeAll
    public static void connect() throws Exception {
        TestApp.start();
        TestApp.post("/data/addPrinter?nickname=cloudKept&modelName=Ender-3&isCustom=false");
        TestApp.post("/data/addPrinter?nickname=cloudDeleted&modelName=Ender-3&isCustom=false");
        // The UUIDs are found by nickname in the full printer list, since the addPrinter responses
        // are not read.
        for (JsonElement printer : JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray()) {
            String name = printer.getAsJsonObject().get("printerNickName").getAsString();
            String uuid = printer.getAsJsonObject().get("printerUUID").getAsString();
            if (name.equals("cloudKept")) {
                printerUUID = uuid;
            } else if (name.equals("cloudDeleted")) {
                deletedPrinterUUID = uuid;
            }
        }
        // Deleted before the server connects, so it must be missing from PRINTER_LIST.
        TestApp.delete("/data/deletePrinter?printerUUID=" + deletedPrinterUUID);
        cameraUUID = new CameraService().addIPCamera("cloudCam", "http://localhost:8554/cam").getCameraUUID();
        // Stored as stopped against the kept printer, for queryInfoPrintJob to read back with its
        // gcode path.
        PrintJob job = new PrintJob(Config.downloadedGcodePath + "cloud.gcode", printUUID, printerUUID);
        job.setPrintStatus(PrintStatus.stopped);
        new PrintJobService().createNewEntry(job);

        server = new CloudTestServer();
        // The handshake is done here, so each test starts on an acknowledged channel.
        server.handshake();
    }

    @AfterAll
    public static void disconnect() throws Exception {
        server.close();
    }

    /**
     * Parses each message of the given type with the matching parser and returns its UUID; any
     * type other than INFO_PRINTER or INFO_CAMERA is parsed as a print job message.
     */
    private static List<String> uuids(List<TcpMessage> messages, String type) {
        return messages.stream().filter(m -> m.getMessageType().equals(type)).map(m -> {
            String content = m.getMessageContent();
            switch (type) {
                case "INFO_PRINTER": return MessageParser.parsePrinterMessage(content).getPrinterUUID();
                case "INFO_CAMERA": return MessageParser.parseCameraMessage(content).getCameraUUID();
                default: return MessageParser.parsePrintJobMessage(content).getPrintUUID();
            }
        }).collect(Collectors.toList());
    }

    /**
     * Fails the test unless exactly one message of the type is present, then returns it.
     */
    private static TcpMessage only(List<TcpMessage> messages, String type) {
        List<TcpMessage> ofType = messages.stream().filter(m -> m.getMessageType().equals(type)).collect(Collectors.toList());
        assertEquals(1, ofType.size());
        return ofType.get(0);
    }

    private static long logSize() throws Exception {
        return Files.size(Paths.get(Config.logFilePath));
    }

    /**
     * The offset comes from an earlier logSize call; the bytes written since then are decoded with
     * the platform charset.
     */
    private static String logSince(long offset) throws Exception {
        byte[] log = Files.readAllBytes(Paths.get(Config.logFilePath));
        return new String(log, (int) offset, log.length - (int) offset);
    }

    @Test
    public void handshakeAgainAfterReconnect() throws Exception {
        // Closing the socket should make the client drop its context; waits up to 50 × 100 ms = 5
        // s for getCtx to become null.
        server.close();
        for (int i = 0; i < 50 && NettyClientMessageHandler.getCtx() != null; i++) {
            Thread.sleep(100);
        }
        assertNull(NettyClientMessageHandler.getCtx());

        // The new server takes the client's next connection attempt and repeats the handshake,
        // which must start with CONNECT and report the same device, the camera, and not the kept
        // printer.
        server = new CloudTestServer();
        List<TcpMessage> handshake = server.handshake();
        assertEquals("CONNECT", handshake.get(0).getMessageType());
        assertEquals(server.deviceUUID, MessageParser.parseDeviceMessage(only(handshake, "INFO_DEVICE").getMessageContent()).getDeviceUUID());
        assertTrue(uuids(handshake, "INFO_CAMERA").contains(cameraUUID));
        assertFalse(uuids(handshake, "INFO_PRINTER").contains(printerUUID)); // only active printers
    }

    @Test
    public void queryInfoDevice() throws Exception {
        // Read with until rather than ask: ask would stop at this INFO_DEVICE and leave the answer
        // to its own trailing query unread.
        server.send(MessageBuilder.buildQueryDeviceMsg(server.deviceUUID, "DEVICE"));
        List<TcpMessage> reply = server.until("INFO_DEVICE");
        InfoDevice device = MessageParser.parseDeviceMessage(reply.get(reply.size() - 1).getMessageContent());
        assertEquals(server.deviceUUID, device.getDeviceUUID());
        assertEquals(Config.version, device.getDeviceSoftwareVersion());

        List<String> printers = uuids(server.ask(MessageBuilder.buildQueryDeviceMsg(server.deviceUUID, "PRINTER_LIST")), "INFO_PRINTER");
        // One INFO_PRINTER per printer the HTTP API lists, with the kept printer present and the
        // deleted one absent.
        assertEquals(JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray().size(), printers.size());
        assertTrue(printers.contains(printerUUID));
        assertFalse(printers.contains(deletedPrinterUUID));
        assertTrue(uuids(server.ask(MessageBuilder.buildQueryDeviceMsg(server.deviceUUID, "CAMERA_LIST")), "INFO_CAMERA").contains(cameraUUID));
        assertTrue(uuids(server.ask(MessageBuilder.buildQueryDeviceMsg(server.deviceUUID, "PRINT_JOB_LIST")), "INFO_PRINT_JOB").contains(printUUID));

        // An unsupported detail must produce no INFO_ message at all, only a log line naming it.
        long mark = logSize();
        assertTrue(server.ask(MessageBuilder.buildQueryDeviceMsg(server.deviceUUID, "FIRMWARE")).stream()
                .noneMatch(m -> m.getMessageType().startsWith("INFO_")));
        assertTrue(logSince(mark).contains("Unknown detail requested: FIRMWARE"));
    }

    @Test
    public void queryInfoPrinter() throws Exception {
        List<TcpMessage> reply = server.ask(MessageBuilder.buildQueryPrinterMsg(server.deviceUUID, printerUUID));
        InfoPrinter printer = MessageParser.parsePrinterMessage(only(reply, "INFO_PRINTER").getMessageContent());
        assertEquals(printerUUID, printer.getPrinterUUID());
        assertEquals("cloudKept", printer.getPrinterName());
        assertEquals("Ender-3", printer.getPrinterModel());
        assertEquals("disconnected", printer.getPrinterStatus());
    }

    @Test
    public void queryInfoPrintJob() throws Exception {
        List<TcpMessage> reply = server.ask(MessageBuilder.buildQueryPrintJobMsg(server.deviceUUID, printUUID));
        InfoPrintJob job = MessageParser.parsePrintJobMessage(only(reply, "INFO_PRINT_JOB").getMessageContent());
        assertEquals(printUUID, job.getPrintUUID());
        assertEquals(printerUUID, job.getPrinterUUID());
        assertEquals(server.deviceUUID, job.getDeviceUUID());
        assertEquals("stopped", job.getPrintStatus());
        // The gcode key is the full local path the job was stored with.
        assertEquals(Config.downloadedGcodePath + "cloud.gcode", job.getGcodeFileKey());
    }

    @Test
    public void queryStatusTemperatureOfUnconnectedPrinterLogsError() throws Exception {
        // The printer has no live connection, so the only trace of the failed reply is a log line
        // with this query's message UUID; ask's trailing query shows the channel still answers.
        String query = MessageBuilder.buildTCPMessage(server.deviceUUID, "QUERY_STATUS_TEMPERATURE", printerUUID);
        long mark = logSize();
        server.ask(query);
        assertTrue(logSince(mark).contains("Error replying to message (UUID: " + MessageParser.parseMessage(query).getMessageUUID() + ")"));
    }

    @Test
    public void queryInfoCameraTriesServiceRestartThenReportsVideo0() throws Exception {
        long mark = logSize();
        // With an empty camera UUID the reply names video0 and uses the device UUID as camera
        // UUID, and the log must show a systemctl attempt made first.
        List<TcpMessage> reply = server.ask(MessageBuilder.buildQueryCameraMsg(server.deviceUUID, ""));
        assertTrue(logSince(mark).contains("systemctl"));
        InfoCamera camera = MessageParser.parseCameraMessage(only(reply, "INFO_CAMERA").getMessageContent());
        assertEquals("video0", camera.getCameraName());
        assertEquals(server.deviceUUID, camera.getCameraUUID());
        // The expected status depends on whether the video0 directory exists under the configured
        // sysfs path on this machine.
        assertEquals(new File(Config.linuxSysDev + "/video0/").isDirectory() ? "connected" : "disconnected", camera.getCameraStatus());
    }

    @Test
    public void setAISettingsRewritesConfigAndSharedSettings() throws Exception {
        AISettings before = AISettings.getAiSettings();
        String json = "{\"aiEnabled\":false,\"eventType\":2,\"eventTrigger\":0,\"aiSensitivity\":0.5,"
                + "\"relayerEndpoint\":\"localhost:19988\",\"deviceID\":\"cloud-test\"}";
        // The JSON is wrapped in an AISettings protobuf whose bytes are Base64-encoded into the
        // message content.
        String content = Base64.getEncoder().encodeToString(AISettingsProto.AISettings.newBuilder().setJson(json).build().toByteArray());
        try {
            server.ask(MessageBuilder.buildTCPMessage(server.deviceUUID, "SET_AI_SETTINGS", content));
            AISettings now = AISettings.getAiSettings();
            assertFalse(now.getAiEnable());
            assertEquals(2, now.getEventType());
            assertEquals(1, now.getEventTrigger()); // a trigger <= 0 becomes 1
            assertEquals(0.5, now.getSensitivity());
            assertEquals("localhost:19988", now.getRelayerEndpoint());
            // The settings are also written to AI_Config.json in the control folder, which is
            // where deviceID is checked.
            JsonObject file = JsonParser.parseString(Files.readString(Paths.get(Config.controlFolderPath, "AI_Config.json"))).getAsJsonObject();
            assertEquals("cloud-test", file.get("deviceID").getAsString());
            assertFalse(file.get("aiEnabled").getAsBoolean());
        } finally {
            // Restores the earlier settings so neither the shared object nor the file carries into
            // other tests.
            new AISettingsService().update(before);
        }
    }

    @Test
    public void unknownTypeAndBadContentAreLoggedAndChannelStaysUp() throws Exception {
        long mark = logSize();
        // Two bad payloads in one ask: an unknown type, logged as a NoSuchElementException naming
        // it, and a payload that is not a message at all; the trailing query proves the channel
        // still answers.
        server.ask(MessageBuilder.buildTCPMessage(server.deviceUUID, "QUERY_FIRMWARE", ""), "not a protobuf!");
        String log = logSince(mark);
        assertTrue(log.contains("java.util.NoSuchElementException: QUERY_FIRMWARE"));
        assertTrue(log.contains("Error processing TCP message: not a protobuf! - "));
    }
}
