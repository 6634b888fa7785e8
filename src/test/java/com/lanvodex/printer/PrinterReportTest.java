package com.lanvodex.printer;

import com.lanvodex.Netty.CloudTestServer;
import com.lanvodex.Netty.Message.Information.InfoPrinter;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.TcpMessage;
import com.lanvodex.TestApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.lanvodex.printer.SerialPrinterTest.PORT;
import static com.lanvodex.printer.SerialPrinterTest.addPrinter;
import static com.lanvodex.printer.SerialPrinterTest.connect;
import static com.lanvodex.printer.SerialPrinterTest.printer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What the device reports to the cloud server about a printer on the stand-in printer's port.
 */
public class PrinterReportTest {
    /**
     * Created and handshaken once in connectCloud, before any test calls until or ask on it.
     */
    private static CloudTestServer server;

    @BeforeAll
    public static void connectCloud() throws Exception {
        // The app must be running before the cloud server is created and the handshake is made.
        TestApp.start();
        server = new CloudTestServer();
        server.handshake();
    }

    @AfterAll
    public static void disconnectCloud() throws Exception {
        server.close();
    }

    /** The temperature JSON of the first STATUS_TEMPERATURE for the printer among the messages, or null. */
    private static JsonObject temperature(List<TcpMessage> messages, String printerUUID) {
        // Messages are scanned in the order given, so the first matching temperature report wins.
        for (TcpMessage message : messages) {
            if (message.getMessageType().equals("STATUS_TEMPERATURE")) {
                // The message content is decoded by MessageParser, and the JSON string it holds is
                // parsed again with Gson so its fields can be read.
                JsonObject temps = JsonParser.parseString(MessageParser.parseStatusTemperatureMessage(
                        message.getMessageContent()).getJsonMessage()).getAsJsonObject();
                // Reports for other printers are skipped rather than treated as a miss.
                if (temps.get("printerUUID").getAsString().equals(printerUUID)) {
                    return temps;
                }
            }
        }
        return null;
    }

    /**
     * Keeps taking batches from the server until one holds this printer's temperature report, then
     * returns the arrival time in milliseconds. The difference between two calls therefore
     * measures the interval between two consecutive reports.
     */
    private static long nextTemperature(String printerUUID) throws Exception {
        while (temperature(server.until("STATUS_TEMPERATURE"), printerUUID) == null) {
        }
        return System.currentTimeMillis();
    }

    /**
     * Only the last message of each INFO_PRINTER batch is parsed; batches whose last message is
     * about another printer are dropped and the wait goes on.
     */
    private static InfoPrinter nextInfoPrinter(String printerUUID) throws Exception {
        while (true) {
            List<TcpMessage> got = server.until("INFO_PRINTER");
            InfoPrinter info = MessageParser.parsePrinterMessage(got.get(got.size() - 1).getMessageContent());
            if (info.getPrinterUUID().equals(printerUUID)) {
                return info;
            }
        }
    }

    @Test
    public void temperaturesAreSentEveryFiveSecondsAndOnQuery() throws Exception {
        String uuid = addPrinter("reportTemps");
        assertEquals(200, connect(uuid, PORT, "115200").statusCode());
        try {
            // The second report must come 4000 to 8000 ms after the first, bounds excluded. For
            // example, a gap of 5000 passes, and a gap of 3900 fails.
            long first = nextTemperature(uuid);
            long gap = nextTemperature(uuid) - first;
            assertTrue(gap > 4000 && gap < 8000, "gap " + gap);
            // The query carries the printer UUID as its content, and its reply must hold a
            // temperature report listing both the bed element B and the nozzle element E1.
            List<TcpMessage> reply = server.ask(MessageBuilder.buildTCPMessage(server.deviceUUID, "QUERY_STATUS_TEMPERATURE", uuid));
            String elements = temperature(reply, uuid).get("elements").toString();
            assertTrue(elements.contains("\"elementName\":\"B\"") && elements.contains("\"elementName\":\"E1\""), elements);
        } finally {
            // Disconnecting in finally frees the port for the other tests even when an assertion
            // fails.
            SerialPrinterTest.disconnect(uuid);
        }
    }

    @Test
    public void printerIsDisconnectedWhenItsPortDisappears() throws Exception {
        String uuid = addPrinter("reportUnplugged");
        assertEquals(200, connect(uuid, PORT, "115200").statusCode());
        assertEquals("disconnected", nextInfoPrinter(uuid).getPrinterStatus()); // added
        // The first two INFO_PRINTER reports follow adding and connecting, in that order.
        assertEquals("connected", nextInfoPrinter(uuid).getPrinterStatus());
        try {
            SerialPrinterTest.signalStandIn("TERM");
            long stopped = System.currentTimeMillis();
            assertEquals("disconnected", nextInfoPrinter(uuid).getPrinterStatus());
            // The disconnected report must arrive within 8 s of the signal.
            assertTrue(System.currentTimeMillis() - stopped < 8000);
            assertEquals("disconnected", printer("reportUnplugged").get("printerStatus").getAsString());
            // With the port gone, a new connection to it is refused with 400.
            assertEquals(400, connect(uuid, PORT, "115200").statusCode());
        } finally {
            ProcessBuilder standIns = new ProcessBuilder("bash", "stubs/standins.sh").inheritIO();
            standIns.environment().put("PRINTER_PORT", PORT);
            standIns.start().waitFor();
        }
        // The port's device node must exist again once the script has finished.
        assertTrue(new File("/dev/" + PORT).exists());
    }
}
