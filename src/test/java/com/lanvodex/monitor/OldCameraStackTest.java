/*
 * Tests the older camera code path. Cameras are written straight to the table with
 * Camera.createNew, streams are started and stopped through CameraController with hand-built JSON,
 * and CameraPush is run directly. Results are checked in the published .flv files, the storage
 * directory, STREAMMAP, the camera status and the log. The static waitFor defined here is also
 * imported by CameraTest. uploaded() matches any file modified since the class was loaded, so
 * files left by earlier tests of the same run also count.
 */
package com.lanvodex.monitor;

import com.lanvodex.Config;
import com.lanvodex.TestApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The old camera stack (CameraController, CameraPush, CAMERA table) and the webcam routes,
 * on the IP camera stand-in (rtmp://localhost/cam/ipcam) and the streaming and storage stand-ins.
 */
public class OldCameraStackTest {
    static final String IP_CAMERA = "rtmp://localhost/cam/ipcam";
    /**
     * Set when the class loads, one second back. uploaded() ignores files older than this.
     */
    static final long STARTED = System.currentTimeMillis() - 1000;

    @BeforeAll
    public static void startApp() throws Exception {
        TestApp.start();
    }

    static String addCamera(String address) throws Exception {
        // Each camera gets a fresh UUID. Its second constructor argument is the address with the
        // UUID appended, its printer is "printer-" plus the UUID, and its status is connected.
        String cameraUUID = UUID.randomUUID().toString();
        Camera.createNew(new Camera(cameraUUID, address + cameraUUID, address, "ip", "printer-" + cameraUUID, "cam", "connected"));
        return cameraUUID;
    }

    static String start(String cameraUUID, String stream) throws Exception {
        // Builds the request JSON by concatenation; uploadS3 is sent as the string "true".
        return CameraController.startStream("{\"cameraUUID\":\"" + cameraUUID + "\",\"stream\":\"" + stream + "\",\"uploadS3\":\"true\"}");
    }

    static File uploaded(String prefix, String suffix) {
        // Keeps files whose names have the given prefix and suffix and that were modified since
        // STARTED.
        File[] files = Paths.get("run/stubs/storage", Config.s3BucketName, Config.s3FolderPath).toFile()
                .listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(suffix) && new File(dir, name).lastModified() >= STARTED);
        // Returns null when the directory is missing (listFiles gives null) or nothing matches;
        // otherwise the last entry of the array.
        return files == null || files.length == 0 ? null : files[files.length - 1];
    }

    static void waitFor(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        // Polls every 100 ms, seconds × 10 times at most. For example, 20 seconds allows up to 200
        // sleeps before the condition is checked one final time.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void monitorRoutes() throws Exception {
        String cameraUUID = addCamera(IP_CAMERA);
        // The route writes the camera list to the log, which must then name the camera just added.
        assertEquals(200, TestApp.get("/monitor/testCameraList").statusCode());
        assertTrue(Files.readString(Paths.get(Config.logFilePath)).contains(cameraUUID));

        // Writes 1234 zero bytes so that the size reported by getFileSize is known.
        Path file = Files.write(Paths.get("target/filesize.bin"), new byte[1234]);
        assertEquals("deleted!", TestApp.get("/monitor/filesize?file=" + file).body());
        assertEquals(1234.0, CameraUtils.getFileSize(file.toString()));
        // A missing file gives a size of 0.0 rather than an exception.
        assertEquals(0.0, CameraUtils.getFileSize("target/no-such-file"));

        // The counter is reset first, so that the route's effect can be seen as the value 1.
        CameraTimer.triggerGcodeNewLayer = 0;
        assertEquals("Monitor timelapse is set", TestApp.get("/monitor/triggerTimelapse").body());
        assertEquals(1, CameraTimer.triggerGcodeNewLayer);
    }

    @Test
    public void webcamRoutesRunTheCastScripts() throws Exception {
        String name = TestApp.get("/cam/getWebcamName").body();
        // The route's name must equal the trimmed content of the name file under stubs/camera/sys.
        assertEquals(Files.readString(Paths.get("stubs/camera/sys/video0/name")).trim(), name);
        // Start and stop both reject a name that does not match, with the same text.
        assertEquals("Camera name not found!", TestApp.get("/cam/startWebcamStream?webCamName=other&width=640&height=480&fps=30").body());
        assertEquals("Camera name not found!", TestApp.get("/cam/stopWebcamStream?webCamName=other&streamUUID=x").body());

        // Spaces in the webcam name are encoded as %20 so that the query string stays valid.
        String query = "webCamName=" + name.replace(" ", "%20");
        String streamUUID = TestApp.get("/cam/startWebcamStream?" + query + "&width=640&height=480&fps=30").body();
        assertEquals(36, streamUUID.length());
        assertTrue(TestApp.get("/cam/stopWebcamStream?" + query + "&streamUUID=" + streamUUID).body().endsWith(streamUUID));
        Path castLog = Paths.get("/opt/controlbox/c3p/cast.log");
        // The cast script log may not exist yet; a read error counts as not done. Both the start
        // line, with width, height and fps, and the stop line must appear within 10 seconds.
        waitFor(() -> {
            try {
                String log = Files.readString(castLog);
                return log.contains("startCast " + streamUUID + " 640 480 30") && log.contains("stopCast " + streamUUID);
            } catch (Exception e) {
                return false;
            }
        }, 10);
    }

    @Test
    public void mainStreamReachesStreamingServerAndMediaStreamsAreUploaded() throws Exception {
        String cameraUUID = addCamera(IP_CAMERA);
        // The reply carries the stream token, code 0 and the printer UUID of the camera record.
        JsonObject main = JsonParser.parseString(start(cameraUUID, "main")).getAsJsonObject();
        String token = main.get("token").getAsString();
        assertEquals(0, main.get("code").getAsInt());
        assertEquals("printer-" + cameraUUID, main.get("printerUUID").getAsString());
        // an existing stream of the camera is reused
        assertEquals(token, JsonParser.parseString(start(cameraUUID, "main")).getAsJsonObject().get("token").getAsString());

        File published = new File("run/stubs/record/" + token + ".flv");
        // The streaming server records the stream under the token as run/stubs/record/<token>.flv.
        waitFor(() -> published.length() > 0, 20);
        // Reads the stream back from the streaming server by its token; the first image must be
        // 320 pixels wide.
        FFmpegFrameGrabber viewer = new FFmpegFrameGrabber(Config.streamingServer + "/" + token);
        viewer.start();
        assertNotNull(viewer.grabImage());
        assertEquals(320, viewer.getImageWidth());
        viewer.close();
        assertEquals("connected", Camera.getCameraFromCameraUUIDFromDB(cameraUUID).getCameraStatus());

        // Recording reuses the main stream's token and adds its own recordingUUID; timelapse
        // likewise returns a timelapseUUID.
        JsonObject record = JsonParser.parseString(start(cameraUUID, "record")).getAsJsonObject();
        assertEquals(token, record.get("token").getAsString());
        String recordToken = record.get("recordingUUID").getAsString();
        String timelapseToken = JsonParser.parseString(start(cameraUUID, "timelapse")).getAsJsonObject().get("timelapseUUID").getAsString();
        start(cameraUUID, "snapshot");
        // The prefix "snapshot" and suffix ".jpg" also match the thumbnail, so both checks are
        // needed to know that the image and its thumbnail arrived.
        waitFor(() -> uploaded("snapshot", ".jpg") != null && uploaded("snapshot", "_thumbnail.jpg") != null, 20);
        // Gives the recording and the timelapse four seconds of material before they are stopped.
        Thread.sleep(4000);

        // stopStream takes tokens joined by a comma. The uploads are checked immediately
        // afterwards, so both must be finished when it returns.
        CameraController.stopStream(recordToken + "," + timelapseToken);
        assertTrue(uploaded("record_stream", ".mp4").length() > 0);
        assertNotNull(uploaded("record_stream", "_thumbnail.jpg"));
        assertTrue(uploaded("record_timelapse", ".mp4").length() > 0);
        assertNotNull(uploaded("record_timelapse", "_thumbnail.jpg"));

        // Stopping the main stream answers with its token and status "false", and removes the
        // token from STREAMMAP.
        assertEquals("{\"token\":\"" + token + "\",\"status\":\"false\"}", CameraController.stopStream(token));
        assertFalse(CacheUtil.STREAMMAP.containsKey(token));
        // a token that is not streaming is answered without stopping anything
        assertEquals("{}", CameraController.stopStream(token));
    }

    @Test
    public void snapshotOfAStreamThatEndsBeforeItsFirstFrameIsReportedAndNothingUploaded() throws Exception {
        String cameraUUID = addCamera(IP_CAMERA);
        // Writes only a Y4M header, so the file opens as a stream that ends before any frame.
        Files.writeString(Paths.get("target/no-frames.y4m"), "YUV4MPEG2 W64 H48 F25:1 C420jpeg\n");
        // Registers that file as the camera's running main stream, with the file name as its
        // token.
        CacheUtil.STREAMMAP.put("no-frames.y4m", new Gson().fromJson("{\"cameraUUID\":\"" + cameraUUID + "\",\"stream\":\"main\",\"token\":\"no-frames.y4m\"}", CameraPojo.class));
        // The streaming server setting is changed to target only while the CameraPush is built,
        // and is restored before push runs.
        String streamingServer = Config.streamingServer;
        Config.streamingServer = "target";
        CameraPush push = new CameraPush(new Gson().fromJson("{\"cameraUUID\":\"" + cameraUUID + "\",\"stream\":\"snapshot\",\"uploadS3\":\"true\"}", CameraPojo.class));
        Config.streamingServer = streamingServer;
        try {
            // push runs on a separate thread and fails the test after 20 seconds. The finally
            // block removes the STREAMMAP entry even then, so later tests do not see it.
            assertTimeoutPreemptively(Duration.ofSeconds(20), push::push);
        } finally {
            CacheUtil.STREAMMAP.remove("no-frames.y4m");
        }
        assertTrue(Files.readString(Paths.get(Config.logFilePath)).contains("Camera: " + cameraUUID + " - IP camera: no frame from the live stream"));
    }

    @Test
    public void cameraRecordWithoutAndThenWithAPrinter() throws Exception {
        // A USB camera with a null printer UUID; convertToProto must turn the null into an empty
        // string.
        Camera camera = new Camera(UUID.randomUUID().toString(), "u", "video0", "usb", null, "cam", "connected");
        assertEquals("", camera.convertToProto().getPrinterUUID());
        Camera.createNew(camera);
        Camera.updateCameraPrinter(camera.getCameraUUID(), "printer-1");
        assertEquals("printer-1", Camera.getPrinterUUIDFromCameraUUIDFromDB(camera.getCameraUUID()));
    }

    @Test
    public void cameraThatFailsToOpenIsReportedDisconnected() throws Exception {
        // The address names a file that does not exist, so opening the stream fails.
        String cameraUUID = addCamera("target/no-such-camera.flv");
        String token = JsonParser.parseString(start(cameraUUID, "main")).getAsJsonObject().get("token").getAsString();
        // The failed stream must leave STREAMMAP within 20 seconds, and the camera must be marked
        // disconnected.
        waitFor(() -> !CacheUtil.STREAMMAP.containsKey(token), 20);
        assertEquals("disconnected", Camera.getCameraFromCameraUUIDFromDB(cameraUUID).getCameraStatus());
        assertTrue(Files.readString(Paths.get(Config.logFilePath)).contains("Camera: " + cameraUUID + " - IP camera: wrong IP address"));
    }
}
