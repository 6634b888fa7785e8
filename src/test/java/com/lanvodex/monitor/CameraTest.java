/*
 * Runs the camera service end to end against one printer and a cloud test server. setUp adds and
 * connects a printer, handshakes the server, waits for the USB webcam to be listed, adds an IP
 * camera and binds both cameras to the printer. The UUIDs it stores are shared by every test.
 * Tests drive the cameras through CONTROL_CAMERA messages (control), HTTP routes and direct
 * CameraService calls. They then check the published stream files, the files in the storage
 * directory and the application log. Only the last test carries @Order(Integer.MAX_VALUE), which
 * puts it after the unordered ones, because it disconnects and deletes the printer the others
 * depend on.
 */
package com.lanvodex.monitor;

import com.lanvodex.Config;
import com.lanvodex.Netty.CloudTestServer;
import com.lanvodex.Netty.Message.ControlCommand.ControlCamera;
import com.lanvodex.Netty.Message.Information.InfoCamera;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.Proto.ControlPrintJobProto;
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.Netty.Message.TcpMessage;
import com.lanvodex.TestApp;
import com.lanvodex.exceptions.StreamNotFoundException;
import com.lanvodex.monitor.feeds.IPCameraLiveFeed;
import com.lanvodex.monitor.feeds.IPCameraMediaFeed;
import com.lanvodex.monitor.feeds.WebcamFeed;
import com.lanvodex.monitor.streams.SnapshotStream;
import com.lanvodex.printer.communications.PrintJobExecutor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static com.lanvodex.monitor.OldCameraStackTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The camera stack on the stand-ins: the webcam found in stubs/camera/sys (/dev/video0), the IP camera
 * rtmp://localhost/cam/ipcam, nginx-rtmp as streaming server, the storage stand-in; commands from a cloud test server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CameraTest {
    /**
     * Opened in setUp and closed in tearDown; every CONTROL_CAMERA, print job message and camera
     * list query goes through it.
     */
    static CloudTestServer server;
    /**
     * Filled once by setUp and read by all tests: printerUUID is found by nickname, usbUUID from
     * the connected cameras and ipUUID from the addIPCamera reply.
     */
    static String printerUUID, ipUUID, usbUUID;

    @BeforeAll
    public static void setUp() throws Exception {
        TestApp.start();
        TestApp.post("/data/addPrinter?nickname=cameras&modelName=Ender-3");
        // If more than one printer has the nickname "cameras", the last one in the list is kept.
        for (JsonElement printer : JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray()) {
            if (printer.getAsJsonObject().get("printerNickName").getAsString().equals("cameras")) {
                printerUUID = printer.getAsJsonObject().get("printerUUID").getAsString();
            }
        }
        // The serial port comes from the printer.port system property and falls back to ttyUSB9.
        TestApp.post("/communications/connectPrinter?printerUUID=" + printerUUID + "&comPort="
                + System.getProperty("printer.port", "ttyUSB9") + "&baudRate=115200");
        server = new CloudTestServer();
        server.handshake();
        // connected() gives "" on any error, so this poll keeps waiting, for up to 10 seconds,
        // instead of throwing while the route is not ready.
        waitFor(() -> connected().contains("\"uniqueInfo\":\"046d0825\""), 10);
        for (Monitor camera : new CameraService().getConnectedCameras()) {
            if (camera.getUniqueInfo().equals("046d0825")) {
                usbUUID = camera.getCameraUUID();
                // The expected text ends in a newline, so the camera name is compared as stored,
                // untrimmed.
                assertEquals("video0 usb Stand-in USB Camera\n", camera.getAddress() + " " + camera.getCameraType() + " " + camera.getCameraName());
            }
        }
        // The camera starts on cam/other; ipCameraRoutesAndCameraList later edits its address to
        // cam/ipcam.
        JsonObject ip = JsonParser.parseString(TestApp.post("/monitor/addIPCamera?cameraName=desk&address=rtmp://localhost/cam/other").body()).getAsJsonObject();
        ipUUID = ip.get("cameraUUID").getAsString();
        assertEquals("ip desk rtmp://localhost/cam/other", ip.get("cameraType").getAsString() + " " + ip.get("cameraName").getAsString() + " " + ip.get("address").getAsString());
        for (String camera : new String[]{ipUUID, usbUUID}) {
            // A bind reply only has to contain the printer UUID; its exact shape is not checked.
            assertTrue(TestApp.post("/monitor/bind?cameraUUID=" + camera + "&printerUUID=" + printerUUID).body().contains(printerUUID));
        }
    }

    @AfterAll
    public static void tearDown() throws Exception {
        // Only the server is closed here; the printer is disconnected and deleted by the last
        // test.
        server.close();
    }

    /**
     * Returns the body of the camera list route, or "" when the request throws, so polling
     * conditions read false rather than fail.
     */
    static String connected() {
        try {
            return TestApp.get("/monitor/getConnectedCameras").body();
        } catch (Exception e) {
            return "";
        }
    }

    /** Sends CONTROL_CAMERA; returns the last INFO_CAMERA for the camera that the device sends while handling it, or null. */
    static InfoCamera control(String action, String cameraUUID) throws Exception {
        // The action name gets the CONTROL_CAMERA_ prefix, and the token is derived from the
        // action, for example token-SNAPSHOT.
        ControlCamera control = new ControlCamera();
        control.setDeviceUUID(server.deviceUUID);
        control.setCameraUUID(cameraUUID);
        control.setAction("CONTROL_CAMERA_" + action);
        control.setToken("token-" + action);
        InfoCamera info = null;
        // Every reply to the message is scanned, so a later INFO_CAMERA for the same camera
        // replaces an earlier one. Replies about other cameras are ignored, and if none match the
        // result stays null.
        for (TcpMessage message : server.ask(MessageBuilder.buildTCPMessage(server.deviceUUID, "CONTROL_CAMERA", MessageBuilder.buildControlCamera(control)))) {
            if (message.getMessageType().equals("INFO_CAMERA") && MessageParser.parseCameraMessage(message.getMessageContent()).getCameraUUID().equals(cameraUUID)) {
                info = MessageParser.parseCameraMessage(message.getMessageContent());
            }
        }
        return info;
    }

    /** The webcam stand-in is a clip read at decoding speed: its feed ends after some seconds, so steps start a new one. */
    static void freshWebcam() throws InterruptedException {
        // Returns at once when no webcam feed exists. Otherwise it polls for up to 60 seconds and
        // fails the test if the feed is still registered.
        waitFor(() -> CameraFeed.getCameraFeed(usbUUID, FeedType.WEBCAM) == null, 60);
    }

    /**
     * Lists non-empty files modified at or after since in the bucket folder under
     * run/stubs/storage. A missing directory makes listFiles return null, which is read as an
     * empty list.
     */
    static List<String> uploadedSince(long since) {
        List<String> names = new ArrayList<>();
        File[] files = Paths.get("run/stubs/storage", Config.s3BucketName, Config.s3FolderPath).toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.lastModified() >= since && file.length() > 0) {
                names.add(file.getName());
            }
        }
        return names;
    }

    @Test
    public void ipCameraRoutesAndCameraList() throws Exception {
        // Each edit route answers with the camera JSON, which must already carry the new value.
        assertTrue(TestApp.post("/monitor/edit/cameraName?cameraUUID=" + ipUUID + "&cameraName=bench").body().contains("\"cameraName\":\"bench\""));
        assertTrue(TestApp.post("/monitor/edit/address?cameraUUID=" + ipUUID + "&address=rtmp://localhost/cam/ipcam").body()
                .contains("\"address\":\"rtmp://localhost/cam/ipcam\""));
        assertTrue(connected().contains(ipUUID) && connected().contains(usbUUID));
        assertEquals("Monitor module is running", TestApp.get("/monitor/test").body());

        List<String> listed = new ArrayList<>();
        // The CAMERA_LIST query is answered with one INFO_CAMERA per camera, each reduced here to
        // "cameraUUID printerUUID" to show both bindings.
        for (TcpMessage message : server.ask(MessageBuilder.buildQueryDeviceMsg(server.deviceUUID, "CAMERA_LIST"))) {
            if (message.getMessageType().equals("INFO_CAMERA")) {
                InfoCamera info = MessageParser.parseCameraMessage(message.getMessageContent());
                listed.add(info.getCameraUUID() + " " + info.getPrinterUUID());
            }
        }
        assertTrue(listed.contains(ipUUID + " " + printerUUID) && listed.contains(usbUUID + " " + printerUUID), listed.toString());
    }

    @Test
    public void liveStreamReachesTheStreamingServerUntilStopped() throws Exception {
        // Both cameras take the same steps; freshWebcam runs before each so that the webcam pass
        // starts on a new feed.
        for (String camera : new String[]{ipUUID, usbUUID}) {
            freshWebcam();
            String streamUUID = control("START_STREAM", camera).getStreamUUID();
            // 36 characters is the length of a UUID in its usual hyphenated text form.
            assertEquals(36, streamUUID.length());
            File published = new File("run/stubs/record/" + streamUUID + ".flv");
            // The streaming server writes what it receives to run/stubs/record/<streamUUID>.flv;
            // more than 10000 bytes within 20 seconds shows frames arrived.
            waitFor(() -> published.length() > 10000, 20);
            // A second start on a running stream returns the same stream UUID rather than a new
            // one; for the webcam this also writes the log line checked below.
            assertEquals(streamUUID, control("START_STREAM", camera).getStreamUUID());
            assertEquals("", control("STOP_STREAM", camera).getStreamUUID());
            // An unchanged file size one second after the stop shows that publishing really ended.
            long size = published.length();
            Thread.sleep(1000);
            assertEquals(size, published.length());
        }
        assertTrue(Files.readString(Paths.get(Config.logFilePath)).contains("Stream of type LIVE is already running on camera " + usbUUID));
    }

    @Test
    public void snapshotsAreUploaded() throws Exception {
        // since is set one second back, so files stamped within that second still count as new.
        long since = System.currentTimeMillis() - 1000;
        freshWebcam();
        control("SNAPSHOT", ipUUID);
        control("SNAPSHOT", usbUUID);
        // Each snapshot uploads an image and a thumbnail, both named snapshot_..., so two cameras
        // give 2 × 2 = 4 files.
        waitFor(() -> uploadedSince(since).stream().filter(name -> name.startsWith("snapshot_")).count() == 4, 30);
    }

    @Test
    public void recordingAndTimelapseDuringAPrintAreUploaded() throws Exception {
        long since = System.currentTimeMillis() - 1000;
        String printUUID = UUID.randomUUID().toString();
        // Starts a print of camera.gcode through a CONTROL_PRINT_JOB message, using the print UUID
        // also as the file key. Recording and timelapse are tried while this job runs.
        server.send(MessageBuilder.buildTCPMessage(server.deviceUUID, "CONTROL_PRINT_JOB", Base64.getEncoder().encodeToString(
                ControlPrintJobProto.ControlPrintJob.newBuilder().setDeviceUUID(server.deviceUUID).setPrinterUUID(printerUUID)
                        .setPrintUUID(printUUID).setGcodeFileKey(printUUID).setAction("CONTROL_PRINT_JOB_START")
                        .setGcodeLink(Paths.get("src/test/resources/camera.gcode").toUri().toString()).build().toByteArray())));
        freshWebcam();
        // The executor lookup can throw before the job is set up; that counts as not started yet.
        waitFor(() -> {
            try {
                return PrintJobExecutor.getPrintJobExecutor(printerUUID).getPrintProgress() != null;
            } catch (Exception e) {
                return false;
            }
        }, 20);
        String recording = TestApp.post("/monitor/startRecording?printerUUID=" + printerUUID + "&cameraUUID=" + ipUUID).body();
        // The reply is "Recording started: " followed by the file name; substring(19) below strips
        // that 19-character prefix.
        assertTrue(recording.startsWith("Recording started: "), recording);
        assertTrue(control("START_RECORD", usbUUID).isRecording());
        assertTrue(control("START_TIMELAPSE", ipUUID).isTimelapse());
        // Lets the recordings and the timelapse run for two seconds before they are stopped.
        Thread.sleep(2000);
        assertEquals("RECORDING stream ended", TestApp.post("/monitor/stopStream?cameraUUID=" + ipUUID + "&type=RECORDING").body());
        assertTrue(!control("STOP_RECORD", usbUUID).isRecording());
        // The IP camera recording must already be in storage by the time the stop route and the
        // USB stop have returned.
        assertTrue(uploadedSince(since).contains(recording.substring(19)));
        // No executors left means the print has ended, which also ends the timelapse.
        waitFor(() -> PrintJobExecutor.getAllExecutors().isEmpty(), 40);
        // Expects three videos (the IP recording, the USB recording and the IP timelapse) and one
        // non-snapshot thumbnail for each.
        waitFor(() -> uploadedSince(since).stream().filter(name -> name.endsWith(".mp4")).count() == 3
                && uploadedSince(since).stream().filter(name -> name.endsWith("_thumbnail.jpg") && !name.startsWith("snapshot_")).count() == 3, 10);
    }

    @Test
    public void errorsAreLoggedAndTheCameraReported() throws Exception {
        assertEquals(ipUUID, control("STOP_TIMELAPSE", ipUUID).getCameraUUID());
        // An unknown camera UUID gets no INFO_CAMERA reply, so control() returns null.
        assertNull(control("START_STREAM", "no-such-camera"));
        // An empty name makes the service generate one that begins with "IP camera (".
        JsonObject unbound = JsonParser.parseString(TestApp.post("/monitor/addIPCamera?cameraName=&address=rtmp://localhost/cam/ipcam").body()).getAsJsonObject();
        String unboundUUID = unbound.get("cameraUUID").getAsString();
        assertTrue(unbound.get("cameraName").getAsString().startsWith("IP camera ("));
        // The camera is not bound, so the snapshot reply carries an empty printer UUID and the log
        // notes the missing link.
        assertEquals("", control("SNAPSHOT", unboundUUID).getPrinterUUID());
        String log = Files.readString(Paths.get(Config.logFilePath));
        assertTrue(log.contains("No existing feed found for camera " + ipUUID) || log.contains("No stream of type TIMELAPSE found for camera " + ipUUID));
        assertTrue(log.contains("No camera record found with UUID: no-such-camera"));
        assertTrue(log.contains("No printer linked to camera " + unboundUUID));
    }

    @Test
    public void aiSettingsServiceGivesTheSettingsInForce() {
        assertNotNull(AISettings.getAiSettings());
        // The service must hand out the very instance held by AISettings, not a copy.
        assertSame(AISettings.getAiSettings(), new AISettingsService().getSettings());
    }

    @Test
    public void eachCameraTypeGetsItsFeedAndAFeedTakesOnlyItsStreams() throws Exception {
        CameraService cameraService = new CameraService();
        // Asking again for the same camera and feed type returns the running feed, not a new one.
        // IPMEDIA and WEBCAM requests get their own feed classes.
        CameraFeed live = cameraService.startOrRetrieveFeed(ipUUID, FeedType.IPLIVE);
        assertInstanceOf(IPCameraLiveFeed.class, live);
        assertSame(live, cameraService.startOrRetrieveFeed(ipUUID, FeedType.IPLIVE));
        assertInstanceOf(IPCameraMediaFeed.class, cameraService.startOrRetrieveFeed(ipUUID, FeedType.IPMEDIA));
        assertInstanceOf(WebcamFeed.class, cameraService.startOrRetrieveFeed(usbUUID, FeedType.WEBCAM));
        // A snapshot stream refuses a live feed, and stopping a LIVE stream that this feed does
        // not run throws StreamNotFoundException.
        assertThrows(IllegalArgumentException.class, () -> new SnapshotStream(live, "token"));
        assertThrows(StreamNotFoundException.class, () -> cameraService.stopStream(live, StreamType.LIVE));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    public void disconnectingThePrinterStopsItsCamerasFeedsAndDeletingItUnbindsThem() throws Exception {
        CameraService cameraService = new CameraService();
        freshWebcam();
        // Both feeds are started so that the disconnect has something to stop.
        cameraService.startOrRetrieveFeed(ipUUID, FeedType.IPLIVE);
        cameraService.startOrRetrieveFeed(usbUUID, FeedType.WEBCAM);
        // The feeds are checked right after the route returns, so the disconnect must have stopped
        // them before replying.
        TestApp.post("/communications/disconnectPrinter?printerUUID=" + printerUUID);
        assertNull(CameraFeed.getCameraFeed(ipUUID, FeedType.IPLIVE));
        assertNull(CameraFeed.getCameraFeed(usbUUID, FeedType.WEBCAM));
        // Deleting the printer leaves both cameras but clears their binding to an empty printer
        // UUID.
        TestApp.delete("/data/deletePrinter?printerUUID=" + printerUUID);
        assertEquals("", cameraService.getCameraByUUID(ipUUID).getPrinterUUID());
        assertEquals("", cameraService.getCameraByUUID(usbUUID).getPrinterUUID());
    }
}
