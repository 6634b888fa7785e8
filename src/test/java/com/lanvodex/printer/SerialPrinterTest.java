package com.lanvodex.printer;

import com.lanvodex.Config;
import com.lanvodex.TestApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Printer profiles, connections and manual commands over the HTTP API, on the stand-in printer (stubs/printer).
 */
public class SerialPrinterTest {
    /**
     * The serial device name without its /dev/ prefix, taken from the printer.port system property
     * and defaulting to ttyUSB9.
     */
    static final String PORT = System.getProperty("printer.port", "ttyUSB9");

    @BeforeAll
    public static void startApp() throws Exception {
        TestApp.start();
    }

    /**
     * Returns the first printer in the full list whose nickname matches, or null when none does.
     * Callers that chain .get on the result fail with a NullPointerException if the printer is
     * missing.
     */
    static JsonObject printer(String nickname) throws Exception {
        for (JsonElement printer : JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray()) {
            if (printer.getAsJsonObject().get("printerNickName").getAsString().equals(nickname)) {
                return printer.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Asserts the add succeeded, then looks up the new printer's UUID by the same nickname. Adding
     * a nickname twice is refused, as refusesBadProfilesAndConnections checks.
     */
    static String addPrinter(String nickname) throws Exception {
        assertEquals(200, TestApp.post("/data/addPrinter?nickname=" + nickname + "&modelName=Ender-3").statusCode());
        return printer(nickname).get("printerUUID").getAsString();
    }

    /**
     * Returns the response without asserting, so callers can check refusal codes as well as 200.
     * The parameters are pasted into the query string unencoded.
     */
    static HttpResponse<String> connect(String printerUUID, String port, String baudRate) throws Exception {
        return TestApp.post("/communications/connectPrinter?printerUUID=" + printerUUID + "&comPort=" + port + "&baudRate=" + baudRate);
    }

    static void disconnect(String printerUUID) throws Exception {
        assertEquals(200, TestApp.post("/communications/disconnectPrinter?printerUUID=" + printerUUID).statusCode());
    }

    /**
     * Returns the raw JSON body, in which port names appear quoted; "all" and "unknown" are the
     * lists the tests use.
     */
    private static String ports(String which) throws Exception {
        return TestApp.get("/communications/comPorts/" + which).body();
    }

    /** The G-code lines the stand-in printer has received (its log), leaving out the temperature polls. */
    static List<String> received() throws Exception {
        return Files.readAllLines(Paths.get("run/stubs/printer.log")).stream()
                .filter(line -> line.startsWith("> ") && !line.equals("> M105")).map(line -> line.substring(2))
                .collect(Collectors.toList());
    }

    /** Sends a signal to the stand-in printer (bash's own kill: a fresh machine may have no kill command). */
    static void signalStandIn(String signal) throws Exception {
        // The process ID is read from run/stubs/printer.pid. The tests send STOP, CONT and TERM
        // through this.
        new ProcessBuilder("bash", "-c", "kill -" + signal + " $(cat run/stubs/printer.pid)").inheritIO().start().waitFor();
    }

    @Test
    public void printerModelsStayWhenTheSlicingServerCannotBeReached() throws Exception {
        String port = Config.slicingServerPort;
        // Port "1" makes PrinterInfoService.init fail with a RuntimeException. The finally
        // restores the real port so that later tests reach the slicing server again.
        Config.slicingServerPort = "1";
        try {
            assertThrows(RuntimeException.class, () -> PrinterInfoService.init(new JdbcConnectionSource(Config.databaseURL,
                    Config.databaseUsername, Config.databasePassword)));
        } finally {
            Config.slicingServerPort = port;
        }
        // After that failed init, adding an Ender-3 must still succeed, so the model list loaded
        // earlier is still in place.
        assertEquals(200, TestApp.post("/data/addPrinter?nickname=modelsKept&modelName=Ender-3").statusCode());
    }

    @Test
    public void connectsAtBothBaudRatesAndFreesThePort() throws Exception {
        String uuid = addPrinter("serialConnect");
        // The port must be listed among all ports and, while no printer holds it, among the
        // unknown ones.
        assertTrue(ports("all").contains("\"" + PORT + "\""));
        // Each round connects at a fixed rate and then with AUTO baud detection, and each must end
        // with the port released.
        for (String baudRate : new String[]{"115200", "AUTO"}) {
            assertTrue(ports("unknown").contains("\"" + PORT + "\""));
            assertEquals(200, connect(uuid, PORT, baudRate).statusCode());
            assertEquals("connected", printer("serialConnect").get("printerStatus").getAsString());
            assertEquals(PORT, printer("serialConnect").get("comPort").getAsString());
            // A connected port drops out of the unknown list.
            assertFalse(ports("unknown").contains("\"" + PORT + "\""));
            disconnect(uuid);
            assertEquals("disconnected", printer("serialConnect").get("printerStatus").getAsString());
            // After disconnecting, the stored comPort goes back to "0".
            assertEquals("0", printer("serialConnect").get("comPort").getAsString());
        }
        assertTrue(ports("unknown").contains("\"" + PORT + "\""));
    }

    @Test
    public void addsAndListsPrinterProfiles() throws Exception {
        assertEquals(200, TestApp.post("/data/addPrinter?nickname=profileModel&modelName=Ender-3").statusCode());
        // isCustom=true keeps a model name that is not a known model; profileCustom also shows
        // that a new profile starts disconnected.
        assertEquals(200, TestApp.post("/data/addPrinter?nickname=profileCustom&modelName=MyOwn&isCustom=true").statusCode());
        assertEquals("Ender-3", printer("profileModel").get("printerModelName").getAsString());
        assertFalse(printer("profileModel").get("isCustom").getAsBoolean());
        assertEquals("MyOwn", printer("profileCustom").get("printerModelName").getAsString());
        assertTrue(printer("profileCustom").get("isCustom").getAsBoolean());
        assertEquals("disconnected", printer("profileCustom").get("printerStatus").getAsString());
    }

    @Test
    public void sendsManualCommandsToThePrinter() throws Exception {
        String uuid = addPrinter("serialCommands");
        assertEquals(200, connect(uuid, PORT, "115200").statusCode());
        // The log size before the commands, so that only the lines these commands add are
        // compared.
        int from = received().size();
        String[] posts = {"autoHome?axis=X", "autoHome?",
                "moveAxis?x=10&y=20&z=5&feedRate=50&isRelativePos=false", "moveAxis?x=1&y=-2&z=0.5&feedRate=0&isRelativePos=true",
                "setTemp?heatingElement=B&temp=60", "setTemp?heatingElement=E1&temp=200",
                "toggleSteppers?isEnable=true", "toggleSteppers?isEnable=false", "setFanSpeed?fanSpeed=100", "moveAxisE?extruderValue=5"};
        for (String post : posts) {
            assertEquals(200, TestApp.post("/commands/" + post + "&printerUUID=" + uuid).statusCode(), post);
        }
        // The absolute move to (10, 20, 5) followed by the relative move (1, -2, 0.5) gives (11,
        // 18, 5.5).
        assertEquals("{\"x\":11.0,\"y\":18.0,\"z\":5.5}", TestApp.get("/commands/getPosition?printerUUID=" + uuid).body());
        JsonObject temps = JsonParser.parseString(TestApp.get("/commands/getTemps?printerUUID=" + uuid).body()).getAsJsonObject();
        disconnect(uuid);

        // Traced from the posts above: feedRate 50 becomes F3000, sixty times the value, while
        // feedRate 0 adds no F word. Absolute and relative moves are preceded by G90 and G91.
        // Heating element B maps to M140, and E1 maps to M104 with T0. fanSpeed 100 becomes M106
        // S255. The extruder move is wrapped in M83 and M82. The final M114 comes from the
        // getPosition call.
        assertEquals(Arrays.asList("G28 X", "G28", "G90", "G1 F3000 X10.0 Y20.0 Z5.0", "G91", "G1 X1.0 Y-2.0 Z0.5",
                "M140 S60", "M104 T0 S200", "M17", "M18", "M106 S255", "M83", "G1 E5.0", "M82", "M114"),
                received().subList(from, received().size()));
        assertEquals(60.0, temps.get("targetBedTemp").getAsDouble());
        assertEquals(200.0, temps.get("targetNozzleTemp").getAsDouble());
        assertTrue(temps.get("currentBedTemp").getAsDouble() > 20 && temps.get("currentNozzleTemp").getAsDouble() > 20);
    }

    @Test
    public void deletesOnlyDisconnectedPrinters() throws Exception {
        String uuid = addPrinter("serialDelete");
        assertEquals(200, connect(uuid, PORT, "115200").statusCode());
        // While the printer is connected, both deleting it and connecting it again are refused
        // with 400.
        assertEquals(400, TestApp.delete("/data/deletePrinter?printerUUID=" + uuid).statusCode());
        assertEquals(400, connect(uuid, PORT, "115200").statusCode());
        disconnect(uuid);
        assertEquals(200, TestApp.delete("/data/deletePrinter?printerUUID=" + uuid).statusCode());

        // A deleted printer leaves the API list, but its database row remains, flagged deleted and
        // renamed with the prefix "Deleted Printer ".
        assertEquals(null, printer("serialDelete"));
        Dao<Printer, String> printerDao = DaoManager.createDao(new JdbcConnectionSource(Config.databaseURL,
                Config.databaseUsername, Config.databasePassword), Printer.class);
        Printer deleted = printerDao.queryForId(uuid);
        assertTrue(deleted.isDeleted());
        assertTrue(deleted.getPrinterNickName().startsWith("Deleted Printer "));
    }

    @Test
    public void reconnectGoesOnPastAPrinterWhosePortIsGone() throws Exception {
        String uuid = addPrinter("serialReconnect");
        assertEquals(200, connect(uuid, PORT, "115200").statusCode());
        try {
            // the stored USB kernel leads to no tty here, as for a printer unplugged while the device was off
            new ReconnectPrinter(DaoManager.createDao(new JdbcConnectionSource(Config.databaseURL,
                    Config.databaseUsername, Config.databasePassword), Printer.class)).run();
        } finally {
            // Disconnecting in finally frees the port for the other tests even when run throws.
            disconnect(uuid);
        }
    }

    @Test
    public void refusesBadProfilesAndConnections() throws Exception {
        String uuid = addPrinter("serialRefused");
        // The printer count is taken after the valid add, so the two refused adds below must leave
        // it unchanged.
        int printers = JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray().size();
        assertEquals(400, TestApp.post("/data/addPrinter?nickname=serialRefused&modelName=Ender-3").statusCode());
        assertEquals(400, TestApp.post("/data/addPrinter?nickname=serialUnknownModel&modelName=NoSuchModel").statusCode());
        assertEquals(printers, JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray().size());

        // An unknown port is refused with 400, and deleting an unknown UUID gives 404.
        assertEquals(400, connect(uuid, "ttyNoSuchPort", "115200").statusCode());
        assertEquals(404, TestApp.delete("/data/deletePrinter?printerUUID=noSuchPrinter").statusCode());
    }

    @Test
    public void refusesCommandsOnDisconnectedOrUnknownPrinters() throws Exception {
        String uuid = addPrinter("serialIdle");
        String[] posts = {"autoHome?axis=X", "moveAxis?x=1&y=1&z=1&feedRate=0&isRelativePos=true", "setTemp?heatingElement=B&temp=60",
                "toggleSteppers?isEnable=true", "setFanSpeed?fanSpeed=50", "moveAxisE?extruderValue=1"};
        for (String post : posts) {
            // A known but disconnected printer gives 400, while an unknown UUID gives 404, for
            // every command and both reads below.
            assertEquals(400, TestApp.post("/commands/" + post + "&printerUUID=" + uuid).statusCode(), post);
            assertEquals(404, TestApp.post("/commands/" + post + "&printerUUID=noSuchPrinter").statusCode(), post);
        }
        for (String get : new String[]{"getPosition", "getTemps"}) {
            assertEquals(400, TestApp.get("/commands/" + get + "?printerUUID=" + uuid).statusCode(), get);
            assertEquals(404, TestApp.get("/commands/" + get + "?printerUUID=noSuchPrinter").statusCode(), get);
        }
    }

    @Test
    public void baudSearchGivesUpWhenThePrinterNeverAnswers() throws Exception {
        String uuid = addPrinter("serialSilent");
        signalStandIn("STOP");
        HttpResponse<String> response;
        try {
            response = connect(uuid, PORT, "AUTO");
        } finally {
            signalStandIn("CONT");
        }
        // When no rate gets an answer, the search ends with 409 and this message, the printer
        // stays disconnected and the port is free again.
        assertEquals(409, response.statusCode());
        assertEquals("All baud rates tested, test connection and try again", response.body());
        assertEquals("disconnected", printer("serialSilent").get("printerStatus").getAsString());
        assertTrue(ports("unknown").contains("\"" + PORT + "\""));
    }
}
