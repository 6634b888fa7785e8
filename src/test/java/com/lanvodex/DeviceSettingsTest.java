/*
 * Exercises device settings against the running application: local password login and change, JWT
 * storage, nickname checks and their push to a cloud test server, disk space, the git-based
 * upgrade check, the ping-based TCP strength probe, and USB camera discovery under a replaced
 * sysfs tree. All tests share the one app started by TestApp and several change global Config
 * fields, always restoring them in finally blocks. The password and nickname tests set the
 * defaults back at the end so other tests can still log in with admin and see c3pdevice.
 */
package com.lanvodex;

import com.lanvodex.Netty.CloudTestServer;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.TcpMessage;
import com.lanvodex.device.DeviceService;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.monitor.Monitor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DeviceSettingsTest {

    @BeforeAll
    public static void startApp() throws Exception {
        TestApp.start();
    }

    /**
     * POSTs with an empty body; every parameter travels in the query string.
     */
    private static int status(String path) throws Exception {
        return TestApp.post(path).statusCode();
    }

    @Test
    public void localLoginAndPasswordUpdate() throws Exception {
        assertEquals(200, status("/access/local?password=admin"));
        // A wrong old password is refused with 403, while a right old password with an empty or
        // hyphenated new one gives 400.
        assertEquals(403, status("/access/local?password=nimda"));
        assertEquals(403, status("/access/local/update?oldPassword=nimda&newPassword=abc123"));
        assertEquals(400, status("/access/local/update?oldPassword=admin&newPassword="));
        assertEquals(400, status("/access/local/update?oldPassword=admin&newPassword=abc-123"));
        assertEquals(200, status("/access/local/update?oldPassword=admin&newPassword=Secret42"));
        // After the change only the new password works, and admin is refused until it is set back.
        assertEquals(200, status("/access/local?password=Secret42"));
        assertEquals(403, status("/access/local?password=admin"));
        assertEquals(200, status("/access/local/update?oldPassword=Secret42&newPassword=admin"));
    }

    @Test
    public void jwtUpdateIsKeptByTheDevice() throws Exception {
        assertEquals(200, status("/access/jwt/update?jwt=header.payload.signature"));
        // DeviceService is used directly in the test JVM, so the stored JWT is read back without
        // HTTP.
        assertEquals("header.payload.signature", new DeviceService().getJWT());
    }

    @Test
    public void nicknameUpdateAndDeviceInfo() throws Exception {
        // Empty and space-containing nicknames are rejected with 400 before any cloud server is
        // listening.
        assertEquals(400, status("/data/nickname/update?newNickname="));
        assertEquals(400, status("/data/nickname/update?newNickname=my%20printer"));
        // With a cloud server connected, the change must be pushed as INFO_DEVICE; the last one
        // received must carry the new name.
        try (CloudTestServer cloud = new CloudTestServer()) {
            cloud.handshake();
            assertEquals(200, status("/data/nickname/update?newNickname=Workshop1"));
            List<TcpMessage> sent = cloud.until("INFO_DEVICE");
            assertEquals("Workshop1", MessageParser.parseDeviceMessage(sent.get(sent.size() - 1).getMessageContent()).getDeviceNickName());
        }
        // Once the server is closed the HTTP API still reports the new name, and then the default
        // nickname is set back.
        JsonObject device = JsonParser.parseString(TestApp.get("/data/device").body()).getAsJsonObject();
        assertEquals("Workshop1", device.get("deviceNickname").getAsString());
        assertEquals(200, status("/data/nickname/update?newNickname=c3pdevice"));

        JsonObject space = JsonParser.parseString(TestApp.get("/data/space").body()).getAsJsonObject();
        // Usable space must be positive and can never exceed total.
        assertTrue(space.get("total").getAsLong() >= space.get("usable").getAsLong());
        assertTrue(space.get("usable").getAsLong() > 0);
    }

    @Test
    public void upgradeRunsWhenOriginIsAhead() throws Exception {
        // Creates a bare origin beside the control folder and makes the control folder a repo on
        // the configured branch with one pushed commit, so local and origin agree and the endpoint
        // reports nothing new.
        Path control = Paths.get(Config.controlFolderPath);
        Path origin = control.resolveSibling("upgrade-origin.git").toAbsolutePath();
        git(null, "init", "-q", "--bare", origin.toString());
        git(control, "init", "-q", "-b", Config.gitBranchName);
        git(control, "commit", "-q", "--allow-empty", "-m", "installed");
        git(control, "remote", "add", "origin", origin.toString());
        git(control, "push", "-q", "origin", Config.gitBranchName);
        assertEquals("No new upgrades detected", TestApp.post("/data/upgrade").body());

        // A second commit is pushed and the local branch reset one commit back, leaving origin
        // ahead.
        git(control, "commit", "-q", "--allow-empty", "-m", "released");
        git(control, "push", "-q", "origin", Config.gitBranchName);
        git(control, "reset", "-q", "--hard", "HEAD~1");
        Path script = control.resolveSibling("upgrade.sh");
        Files.writeString(script, "#!/bin/bash\n");
        String upgradeAPI = Config.s3UpgradeAPI;
        // The upgrade download points at a local file URI holding a bare bash script, so the
        // upgrade path runs with no network; the old URL is restored even if the assertion fails.
        Config.s3UpgradeAPI = script.toUri().toString();
        try {
            assertEquals("Upgrading now...", TestApp.post("/data/upgrade").body());
        } finally {
            Config.s3UpgradeAPI = upgradeAPI;
        }
        // The upgrade must write release.txt as digits and a newline, and save an executable copy
        // of the script in the stream folder.
        assertTrue(Files.readString(control.resolve("release.txt")).matches("\\d+\n"));
        assertTrue(new File(Config.streamFolderSavePath + "upgrade.sh").canExecute());
    }

    /**
     * Runs git with a fixed identity so commits work where none is configured; a null dir runs it
     * in the current directory, as init --bare does with its absolute path.
     */
    private static void git(Path dir, String... args) throws Exception {
        ProcessBuilder builder = new ProcessBuilder("git", "-c", "user.name=test", "-c", "user.email=test@localhost");
        builder.command().addAll(List.of(args));
        if (dir != null) {
            builder.directory(dir.toFile());
        }
        // the released commit is dated later than the installed one
        builder.environment().put("GIT_COMMITTER_DATE", args[args.length - 1].equals("released") ? "@2000000000 +0000" : "@1900000000 +0000");
        // The committer date is picked by the last argument alone, so only a command ending in
        // "released" gets the later one; any nonzero git exit fails the test.
        assertEquals(0, builder.inheritIO().start().waitFor());
    }

    @Test
    public void tcpStrengthIsMeasuredWithPing() throws Exception {
        // The strength is read from what the app prints, so System.out is captured for the request
        // and the original stream restored in finally.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            assertEquals(200, TestApp.get("/monitor/testTCPStrength").statusCode());
        } finally {
            System.setOut(stdout);
        }
        Matcher strength = Pattern.compile("TCP connection strength is ([0-9.]+)").matcher(out.toString());
        assertTrue(strength.find(), out.toString());
        // The first printed value must exceed 0.5: 0.6 passes, 0.5 fails.
        assertTrue(Double.parseDouble(strength.group(1)) > 0.5);
    }

    @Test
    public void usbCameraWithoutMediaFolderIsScanned() throws Exception {
        // the stand-in webcam as video2 without its media folder, beside a node the scan passes over
        Path stub = Paths.get(Config.linuxSysDev, "video0");
        // Under a scratch sys tree, video2 gets copies of the name, vendor and product files of
        // the configured video0, and video10 is left as an empty directory.
        Path sys = Paths.get("target/test-run/sys");
        Files.createDirectories(sys.resolve("video2/device/input/input0/id"));
        Files.createDirectories(sys.resolve("video10"));
        String ids = "device/input/input0/id/";
        for (String file : new String[]{"name", ids + "vendor", ids + "product"}) {
            Files.copy(stub.resolve(file), sys.resolve("video2").resolve(file), StandardCopyOption.REPLACE_EXISTING);
        }
        // The camera's unique info is the first line of vendor followed directly by the first line
        // of product: vendor 1234 and product abcd give 1234abcd.
        String unique = Files.readAllLines(stub.resolve(ids + "vendor")).get(0) + Files.readAllLines(stub.resolve(ids + "product")).get(0);
        String linuxSysDev = Config.linuxSysDev;
        // Swapping Config.linuxSysDev makes the running scan see the new tree; the camera must be
        // found at video2, and at video0 again once the path is restored.
        Config.linuxSysDev = sys.toString();
        try {
            assertTrue(scannedAt(unique, "video2"));
        } finally {
            Config.linuxSysDev = linuxSysDev;
        }
        assertTrue(scannedAt(unique, "video0"));
    }

    private static boolean scannedAt(String uniqueInfo, String address) throws Exception {
        // Polls 75 times with 200 ms sleeps, about 15 s, because the scan runs in the background;
        // true only when the found camera has that address and status connected.
        for (int i = 0; i < 75; i++) {
            Monitor webcam = new CameraService().checkIfExist(uniqueInfo);
            if (webcam != null && address.equals(webcam.getAddress()) && "connected".equals(webcam.getCameraStatus())) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }
}
