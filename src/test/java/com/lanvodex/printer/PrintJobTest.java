/*
 * Sends print jobs to one connected printer through a cloud test server and checks what happens.
 * Each test sends CONTROL_PRINT_JOB messages, then waits on the printer log, the job table or the
 * device's messages. It compares the G-code lines received, the last progress report and the AI
 * events in the relayer log. Every message the device sends is appended to the shared received
 * list; summaries, progress and await read it from a mark or from the start. The printer and log
 * files are shared, so each test reads them from a byte offset taken at its start and begins its
 * job on a cooled bed.
 */
package com.lanvodex.printer;

import com.lanvodex.Config;
import com.lanvodex.Netty.CloudTestServer;
import com.lanvodex.Netty.Message.Information.InfoPrintJob;
import com.lanvodex.Netty.Message.Information.InfoPrinter;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.Proto.AISettingsProto;
import com.lanvodex.Netty.Message.Proto.ControlPrintJobProto;
import com.lanvodex.Netty.Message.Status.StatusConsole;
import com.lanvodex.Netty.Message.Status.StatusPrintProgress;
import com.lanvodex.Netty.Message.TcpMessage;
import com.lanvodex.TestApp;
import com.lanvodex.printer.commandHandlers.specific.MarlinGetTempHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinSetTempHandler;
import com.lanvodex.printer.commands.HeatingElement;
import com.lanvodex.printer.communications.PrintStatus;
import com.lanvodex.printer.print.PrintingProgress;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.jdbc.JdbcConnectionSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Print jobs sent by a cloud server through the device's own Netty client, printed on the stand-in printer (the
 * lines it received are read from its log, run/stubs/printer.log), AI events taken by the relayer stand-in (its log).
 */
public class PrintJobTest {
    private static final Path GCODE = Paths.get("src/test/resources/print.gcode");
    private static final Path PRINTER_LOG = Paths.get("run/stubs/printer.log");
    private static final Path RELAYER_LOG = Paths.get("run/stubs/relayer.log");
    /**
     * Every line a full job sends, in order. A finished job follows them with HEATERS_OFF, and a
     * stopped one sends only the first three before homing X and Y.
     */
    private static final List<String> LINES = List.of("M140 S40", "M104 S60 T0", "M190 S40", "M109 R60", "G28", "G90",
            "M82", "G92 E0", "G1 Z0.2 F3000", "G1 X10 Y10 E1 F1500", "G1 X20 Y10 E2", "G1 Z0.4", "G4 S2", "G1 X20 Y20 E3",
            "G1 X10 Y20 E4", "G1 Z0.6", "G1 X10 Y10 E5", "G1 X15 Y15 E6", "M104 S0", "M140 S0", "G28 X0 Y0", "M84");
    /**
     * Bed off, then nozzle T0 off; the printer receives these after each job ends, whether
     * finished or stopped.
     */
    private static final List<String> HEATERS_OFF = List.of("M140 S0", "M104 T0 S0");
    /**
     * All messages read from the server, in arrival order, across all tests; positions in it serve
     * as marks.
     */
    private static final List<TcpMessage> received = new ArrayList<>();
    private static CloudTestServer server;
    private static String printerUUID;

    @BeforeAll
    public static void connect() throws Exception {
        TestApp.start();
        TestApp.post("/data/addPrinter?nickname=printjobs&modelName=Ender-3");
        for (JsonElement printer : JsonParser.parseString(TestApp.get("/data/getAllPrinters").body()).getAsJsonArray()) {
            if (printer.getAsJsonObject().get("printerNickName").getAsString().equals("printjobs")) {
                printerUUID = printer.getAsJsonObject().get("printerUUID").getAsString();
            }
        }
        assertEquals(200, TestApp.post("/communications/connectPrinter?printerUUID=" + printerUUID + "&comPort="
                + System.getProperty("printer.port", "ttyUSB9") + "&baudRate=115200").statusCode());
        // Both heaters are set to 0 so the bed cools down, which startAndAwaitHeating needs before
        // each job.
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);
        conn.waitToSendCommand(new MarlinSetTempHandler(HeatingElement.B, 0));
        conn.waitToSendCommand(new MarlinSetTempHandler(HeatingElement.E1, 0));
        server = new CloudTestServer();
        // The handshake replies are kept, so that awaits scanning from 0 can see them.
        received.addAll(server.handshake());
    }

    @AfterAll
    public static void disconnect() throws Exception {
        server.close();
        TestApp.post("/communications/disconnectPrinter?printerUUID=" + printerUUID);
    }

    @Test
    public void startPrintsTheFileAndFinishes() throws Exception {
        // from is the log size in bytes, used as the starting point for the printer lines of this
        // job.
        long from = Files.size(PRINTER_LOG);
        int mark = received.size();
        String printUUID = startAndAwaitHeating(from);
        JsonObject last = awaitEnd(printUUID, "finished");

        assertEquals(Files.readString(GCODE), Files.readString(Paths.get(Config.downloadedGcodePath + printUUID + ".gcode")));
        // Equality with the whole list shows that each line was sent once, in order, with the
        // heaters switched off at the end.
        assertEquals(concat(LINES, HEATERS_OFF), printerLines(from));
        assertEquals(PrinterStatus.connected, new PrinterService().getPrinter(printerUUID).getPrinterStatus());
        List<String> printer = summaries(mark, "INFO_PRINTER");
        assertTrue(printer.contains(printerUUID + " printing PRINTER_SUBSTATUS_HEATING"));
        // The last printer report is connected with an empty substatus, shown by the trailing
        // space.
        assertEquals(printerUUID + " connected ", printer.get(printer.size() - 1));
        assertTrue(progress(printUUID).size() >= 2);
        // These two fields change from run to run. The rest follows from LINES: Z steps 0.2, 0.4
        // and 0.6 give layer 3, and the last move, X15 Y15 E6, gives the positions and 6 of
        // filament.
        last.remove("printUUID");
        last.remove("processedAtTime");
        assertEquals("{\"zPos\":0.6,\"xPos\":15.0,\"yPos\":15.0,\"filamentUsed\":6,\"totalLines\":29,"
                + "\"processedAtLine\":29,\"printStatusUpdate\":\"finished\",\"currentLayer\":3}", last.toString());
        List<JsonObject> events = events(printUUID);
        // The first event has type 0; the last has type 4 and reports full progress (1.0) and the
        // 3 layers.
        assertEquals("0", events.get(0).get("type").getAsString());
        JsonObject end = events.get(events.size() - 1);
        assertEquals("4", end.get("type").getAsString());
        assertEquals(1.0, end.get("printProgress").getAsDouble());
        assertEquals(3, end.get("gcodeLayerCount").getAsInt());
        assertTrue(end.has("bedTemperature") && end.has("nozzleTemperature"));
    }

    @Test
    public void pauseHoldsTheLinesAndUnpauseGoesOnWhereItStopped() throws Exception {
        long from = Files.size(PRINTER_LOG);
        String printUUID = startAndAwaitHeating(from);
        control("PAUSE", printUUID);
        awaitJob(printUUID, PrintStatus.paused);
        // held is the log size once the job is paused; the two seconds that follow must add no
        // G-code lines.
        long held = Files.size(PRINTER_LOG);
        Thread.sleep(2000);
        assertEquals(List.of(), printerLines(held));
        control("UNPAUSE", printUUID);
        awaitEnd(printUUID, "finished");

        // The full list, with no gaps or repeats, shows that the unpaused job went on from the
        // exact line where it stopped.
        assertEquals(concat(LINES, HEATERS_OFF), printerLines(from));
        // The AI event types 1 and 6 depend on timing, so they are removed. For example, "0 1 2 6
        // 3 4" becomes "0 2 3 4".
        assertEquals("0 2 3 4", types(printUUID).replaceAll("[16] ", ""));
    }

    @Test
    public void stopHomesXYSwitchesTheHeatersOffAndStopsTheJob() throws Exception {
        long from = Files.size(PRINTER_LOG);
        // The stop arrives while the printer is waiting in M190, the third line.
        String printUUID = startAndAwaitHeating(from);
        control("STOP", printUUID);
        JsonObject last = awaitEnd(printUUID, "stopped");

        // The printer got the first three lines, then homed X and then Y, then switched off both
        // heaters.
        assertEquals(concat(LINES.subList(0, 3), List.of("G28 X", "G28 Y"), HEATERS_OFF), printerLines(from));
        assertEquals(PrintStatus.stopped, new PrintJobService().getPrintJob(printUUID).getPrintStatus());
        assertEquals(PrinterStatus.connected, new PrinterService().getPrinter(printerUUID).getPrinterStatus());
        assertEquals("stopped", last.get("printStatusUpdate").getAsString());
        assertTrue(types(printUUID).endsWith(" 5"));
    }

    @Test
    public void commandsWhileAJobIsOnThePrinter() throws Exception {
        // A byte offset into the application log, so only what this test causes is searched.
        long logFrom = Files.size(Paths.get(Config.logFilePath));
        String printUUID = startAndAwaitHeating(Files.size(PRINTER_LOG));
        // A second START with a new print UUID while a job runs must be refused, so no job is
        // stored under that UUID.
        String second = control("START", UUID.randomUUID().toString());
        // JUMP is not a known action; it must only be logged.
        control("JUMP", printUUID);
        control("PAUSE", printUUID);
        awaitJob(printUUID, PrintStatus.paused);
        await("INFO_PRINT_JOB", (printUUID + " paused")::equals);
        Thread.sleep(1000);
        // Asking with nothing to send collects what the device has sent in the meantime, so the
        // mark below starts after it.
        received.addAll(server.ask());
        int mark = received.size();
        // Four queries go out together. After periodic messages are filtered out, their replies
        // are expected in the same order: progress, console, job info, then the job list.
        received.addAll(server.ask(query("QUERY_STATUS_PRINT_PROGRESS", printerUUID),
                query("QUERY_STATUS_CONSOLE", printerUUID), query("QUERY_INFO_PRINT_JOB", printUUID),
                query("QUERY_INFO_DEVICE", "PRINT_JOB_LIST")));
        List<String> replies = received.subList(mark, received.size()).stream()
                .filter(m -> !m.getMessageType().equals("STATUS_TEMPERATURE") && !m.getMessageType().equals("INFO_PRINTER"))
                .map(m -> m.getMessageType() + " " + summary(m)).collect(Collectors.toList());
        control("STOP", printUUID);
        awaitEnd(printUUID, "stopped");

        String log = Files.readString(Paths.get(Config.logFilePath)).substring((int) logFrom);
        assertTrue(log.contains("Printer is already printing a file"));
        assertNull(new PrintJobService().getPrintJob(second));
        assertTrue(log.contains("Unknown ControlPrintJob action: CONTROL_PRINT_JOB_JUMP"));
        assertTrue(replies.get(0).startsWith("STATUS_PRINT_PROGRESS " + printUUID + " "));
        JsonObject progress = JsonParser.parseString(replies.get(0).split(" ", 3)[2]).getAsJsonObject();
        // The job is paused, so the progress reply's processedAtLine must equal the linesProcessed
        // stored for the job.
        assertEquals(new PrintJobService().getPrintJob(printUUID).getLinesProcessed(), progress.get("processedAtLine").getAsLong());
        assertEquals("paused", progress.get("printStatusUpdate").getAsString());
        assertTrue(replies.get(1).startsWith("STATUS_CONSOLE " + printerUUID + " "));
        // " /40.00 " shows the bed target of 40 set by M140 S40, and "ok\n" shows that printer
        // responses were captured.
        assertTrue(replies.get(1).contains(" /40.00 ") && replies.get(1).contains("ok\n"), replies.get(1));
        assertEquals("INFO_PRINT_JOB " + printUUID + " paused", replies.get(2));
        // The job list reply lists the paused job among its entries.
        assertTrue(replies.subList(3, replies.size()).contains("INFO_PRINT_JOB " + printUUID + " paused"));
    }

    @Test
    public void aiEventsStopWhenAIIsSwitchedOff() throws Exception {
        // AI events with trigger 1; the finally block restores AI on with trigger 10 for the other
        // tests.
        aiSettings(true, 1);
        try {
            String printUUID = startAndAwaitHeating(Files.size(PRINTER_LOG));
            waitFor("a periodic event", () -> types(printUUID).contains("6"));
            aiSettings(false, 1);
            awaitEnd(printUUID, "finished");
            // After the start event there must be at least one periodic 1 or 6, then only the 5
            // and 4 that end the job, for example "0 6 1 5 4".
            assertTrue(types(printUUID).matches("0 ([16] )+5 4"), types(printUUID));
            assertTrue(events(printUUID).get(1).has("bedTemperature"));
        } finally {
            aiSettings(true, 10);
        }
    }

    @Test
    public void aJobWhoseDownloadFailsIsReportedStopped() throws Exception {
        // The G-code link points to a file that does not exist, so the download fails. The job
        // must be reported stopped and the printer must return to connected.
        String printUUID = control("START", UUID.randomUUID().toString(), GCODE.resolveSibling("missing.gcode").toUri().toString());
        await("INFO_PRINT_JOB", (printUUID + " stopped")::equals);
        assertEquals(PrinterStatus.connected, new PrinterService().getPrinter(printerUUID).getPrinterStatus());
    }

    @Test
    public void initStopsTheJobsARestartInterrupted() throws Exception {
        List<PrintJob> jobs = new ArrayList<>();
        // One job is stored for each PrintStatus value, in declaration order.
        for (PrintStatus status : PrintStatus.values()) {
            PrintJob job = new PrintJob(GCODE.toString(), UUID.randomUUID().toString(), printerUUID);
            job.setPrintStatus(status);
            jobs.add(new PrintJobService().createNewEntry(job));
        }
        // init runs with a fresh connection, as at startup. The expectation has one status per
        // value: all but finished come back stopped.
        PrintJobService.init(new JdbcConnectionSource(Config.databaseURL, Config.databaseUsername, Config.databasePassword));
        assertEquals("stopped stopped stopped finished", jobs.stream().map(job -> {
            try {
                return new PrintJobService().getPrintJob(job.getPrintUUID()).getPrintStatus().name();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).collect(Collectors.joining(" ")));
    }

    @Test
    public void progressCountsALayerForEachNewZAndAddsUpExtrusion() throws Exception {
        PrintJob job = new PrintJob(GCODE.toString(), UUID.randomUUID().toString(), printerUUID);
        PrintingProgress progress = new PrintingProgress(job);
        // Z 0.2 starts layer 1, the repeated 0.2 adds none, 0.45 starts layer 2, and after G91 the
        // relative Z0.2 reaches 0.65, which is layer 3. Extrusion: absolute E1 then E2 gives 2;
        // G92 E0 resets; then under M83, 1.5 + 1.5 adds 3, for 5 in total.
        for (String line : List.of("G1 Z0.2", "G1 X5 Y5 E1", "G1 X9 Z0.2 E2", "G1 Z0.45", "G92 E0", "M83", "G1 X1 E1.5",
                "G1 Y1 E1.5", "G91", "G1 Z0.2", "G1 X1 Y1", "G1 X-1")) {
            progress.analyzeLine(line);
        }
        // 29 matches totalLines for a full run of the same file, not the twelve lines fed here.
        assertEquals(29, progress.getTotalLines());
        assertEquals(3, job.getCurrentLayer());
        assertEquals(0.65, job.getCurrentZVal(), 1e-9);
        assertEquals(5, progress.getFilamentUsed());
    }

    private static String query(String type, String content) {
        // Wraps content in a TCP message addressed to the server's device.
        return MessageBuilder.buildTCPMessage(server.deviceUUID, type, content);
    }

    /**
     * Uses print.gcode as the file to print.
     */
    private static String control(String action, String printUUID) throws Exception {
        return control(action, printUUID, GCODE.toUri().toString());
    }

    /**
     * Returns the print UUID so that callers can start a job and keep its UUID in one step; the
     * UUID also serves as the G-code file key.
     */
    private static String control(String action, String printUUID, String gcodeLink) throws Exception {
        server.send(query("CONTROL_PRINT_JOB", Base64.getEncoder().encodeToString(ControlPrintJobProto.ControlPrintJob
                .newBuilder().setDeviceUUID(server.deviceUUID).setPrinterUUID(printerUUID).setPrintUUID(printUUID)
                .setGcodeFileKey(printUUID).setAction("CONTROL_PRINT_JOB_" + action)
                .setGcodeLink(gcodeLink).build().toByteArray())));
        return printUUID;
    }

    private static void aiSettings(boolean enabled, int trigger) throws Exception {
        // The device's replies to the settings message are appended to received.
        received.addAll(server.ask(query("SET_AI_SETTINGS", Base64.getEncoder().encodeToString(AISettingsProto.AISettings
                .newBuilder().setJson("{\"aiEnabled\":" + enabled + ",\"eventType\":0,\"eventTrigger\":" + trigger
                        + ",\"aiSensitivity\":1.0,\"relayerEndpoint\":\"localhost:19988\",\"deviceID\":\"\"}")
                .build().toByteArray()))));
    }

    /** Starts a job once the bed is below 35 °C, so that the printer waits in M190, and returns when it waits there. */
    private static String startAndAwaitHeating(long from) throws Exception {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);
        // Each poll sends a temperature query and then needs bed element B below 35 °C; with the
        // bed colder than its 40 target, the job has to wait in M190.
        waitFor("a cool bed", () -> conn.waitToSendCommand(new MarlinGetTempHandler()) && conn.getTemperatureTracker()
                .getTemperatureElements().stream().anyMatch(e -> e.getElementName().equals("B") && e.getCurrentTemp() < 35));
        String printUUID = control("START", UUID.randomUUID().toString());
        // Returns once M190 S40 reaches the printer, where the job stays until the bed reaches 40.
        waitFor("M190", () -> printerLines(from).contains("M190 S40"));
        return printUUID;
    }

    private static void awaitJob(String printUUID, PrintStatus status) throws Exception {
        waitFor(printUUID + " " + status, () -> {
            // A job that is not stored yet counts as not having the status.
            PrintJob job = new PrintJobService().getPrintJob(printUUID);
            return job != null && job.getPrintStatus() == status;
        });
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // At most 300 polls 100 ms apart, about 30 seconds, then one last check that fails with
        // the given description.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call(), what);
    }

    /** Reads what the device sends until a message of the type whose summary passes (or one read already did). */
    private static void await(String type, Predicate<String> summary) throws Exception {
        // Every read appends to received, and the check scans from position 0, so a matching
        // message read earlier also ends the wait. Reading stops after 10 rounds.
        for (int i = 0; i < 10 && summaries(0, type).stream().noneMatch(summary); i++) {
            received.addAll(server.until(type));
        }
        assertTrue(summaries(0, type).stream().anyMatch(summary), "no such " + type);
    }

    /** Waits for the INFO_PRINT_JOB that ends a job, returns the last STATUS_PRINT_PROGRESS sent for it before. */
    private static JsonObject awaitEnd(String printUUID, String status) throws Exception {
        await("INFO_PRINT_JOB", (printUUID + " " + status)::equals);
        // Fails with an index error if no progress message was received for the job.
        List<JsonObject> progress = progress(printUUID);
        return progress.get(progress.size() - 1);
    }

    private static List<JsonObject> progress(String printUUID) {
        // Each summary is "printUUID json"; splitting at the first space leaves the JSON whole.
        return summaries(0, "STATUS_PRINT_PROGRESS").stream().filter(s -> s.startsWith(printUUID + " "))
                .map(s -> JsonParser.parseString(s.split(" ", 2)[1]).getAsJsonObject()).collect(Collectors.toList());
    }

    private static List<String> summaries(int mark, String type) {
        return received.subList(mark, received.size()).stream().filter(m -> m.getMessageType().equals(type))
                .map(PrintJobTest::summary).collect(Collectors.toList());
    }

    /** The inner message on one line: the UUID it is about, then what the tests look at. */
    private static String summary(TcpMessage m) {
        String c = m.getMessageContent();
        switch (m.getMessageType()) {
            case "INFO_PRINTER":
                InfoPrinter printer = MessageParser.parsePrinterMessage(c);
                return printer.getPrinterUUID() + " " + printer.getPrinterStatus() + " " + printer.getSubStatus();
            case "INFO_PRINT_JOB":
                InfoPrintJob job = MessageParser.parsePrintJobMessage(c);
                return job.getPrintUUID() + " " + job.getPrintStatus();
            case "STATUS_PRINT_PROGRESS":
                StatusPrintProgress progress = MessageParser.parseStatusPrintProgress(c);
                return progress.getPrintUUID() + " " + progress.getPrintProgressJson();
            case "STATUS_CONSOLE":
                StatusConsole console = MessageParser.parseStatusConsole(c);
                return console.getPrinterUUID() + " " + console.getTerminalData();
            default:
                // Other message types are returned as their raw content.
                return c;
        }
    }

    /** G-code lines the stand-in printer received since the given log size, temperature polls left out. */
    private static List<String> printerLines(long from) throws Exception {
        // Lines starting with "> " are those sent to the printer. The M105 temperature polls are
        // dropped, and the two-character prefix is removed.
        return Files.readString(PRINTER_LOG).substring((int) from).lines().filter(l -> l.startsWith("> ") && !l.equals("> M105"))
                .map(l -> l.substring(2)).collect(Collectors.toList());
    }

    /** AI events of a job that the relayer stand-in received, in order: the JSON description with the event type added. */
    private static List<JsonObject> events(String printUUID) throws Exception {
        return Files.readString(RELAYER_LOG).lines().filter(l -> l.contains("\"printUUID\":\"" + printUUID + "\"")).map(l -> {
            // The JSON follows "description=", and the event type is the text after "type=" up to
            // the next space.
            JsonObject event = JsonParser.parseString(l.split("description=", 2)[1]).getAsJsonObject();
            event.addProperty("type", l.split("type=")[1].split(" ")[0]);
            return event;
        }).collect(Collectors.toList());
    }

    private static String types(String printUUID) throws Exception {
        // The event types joined by spaces, for example "0 1 6 5 4".
        return events(printUUID).stream().map(e -> e.get("type").getAsString()).collect(Collectors.joining(" "));
    }

    @SafeVarargs
    private static List<String> concat(List<String>... parts) {
        // Joins the lists in argument order into a new list.
        return Stream.of(parts).flatMap(List::stream).collect(Collectors.toList());
    }
}
