/*
 * Boots the device application once through TestApp and checks, over its local HTTP API, that
 * startup completed and was logged, that the stored printer info matches the slicing server's stub
 * file, and that the device record carries the configured version, a fixed nickname and a UUID
 * that the database keeps.
 */
package com.lanvodex;

import com.lanvodex.device.DeviceService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.jdbc.JdbcConnectionSource;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DeviceApplicationTest {

    @BeforeAll
    public static void startApp() throws Exception {
        TestApp.start();
    }

    @Test
    public void startsAndAnswersTest() throws Exception {
        HttpResponse<String> response = TestApp.get("/test");
        assertEquals(200, response.statusCode());
        // The /test body must show the version as "(vX)" and end with the configured TCP host.
        assertTrue(response.body().contains("(v" + Config.version + ")"));
        assertTrue(response.body().endsWith(Config.tcpHost));
        String log = Files.readString(Paths.get(Config.logFilePath));
        // The whole log file is read; the H2 TCP server, the HTTP API and the Netty channel must
        // each have logged that they started.
        assertTrue(log.contains("H2 TCP server running") && log.contains("Local HTTP API is running"));
        assertTrue(log.contains("PM Netty channel is running now!"));
    }

    @Test
    public void printerInfoComesFromSlicingServer() throws Exception {
        // Counts must agree, and each printerName from the stub must appear in the stored list;
        // the JsonElement's toString keeps the quotes, so the match is on the quoted name.
        JsonArray served = JsonParser.parseString(Files.readString(Paths.get("stubs/slicing/printers.json"))).getAsJsonArray();
        JsonArray stored = JsonParser.parseString(TestApp.get("/data/getPrinterInfo").body()).getAsJsonArray();
        assertEquals(served.size(), stored.size());
        for (int i = 0; i < served.size(); i++) {
            assertTrue(stored.toString().contains(served.get(i).getAsJsonObject().get("printerName").toString()));
        }
    }

    @Test
    public void deviceIsCreatedOnceAndKeepsItsUUID() throws Exception {
        JsonObject device = JsonParser.parseString(TestApp.get("/data/device").body()).getAsJsonObject();
        assertEquals(Config.version, device.get("deviceSoftwareVersion").getAsString());
        // Length 32 rules out the 36-character hyphenated UUID form.
        assertEquals(32, device.get("deviceUUID").getAsString().length());
        assertEquals("c3pdevice", device.get("deviceNickname").getAsString());

        // Reads the device back through DeviceService on its own connection to the configured
        // database, so the UUID must be stored and not just made for the response.
        DeviceService.init(new JdbcConnectionSource(Config.databaseURL, Config.databaseUsername, Config.databasePassword));
        assertEquals(device.get("deviceUUID").getAsString(), new DeviceService().getDevice().getDeviceUUID());
    }
}
