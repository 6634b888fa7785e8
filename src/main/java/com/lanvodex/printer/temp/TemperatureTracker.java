/*
 * Parses temperature reply lines from a printer and keeps the latest reading per heating element,
 * with current and target values. Hotend readings are stored under E1 and bed readings under B. A
 * line without a " /target" part takes its target from the shared PrinterTarget values. Readers
 * get a copied list, and getLastUpdate tells when a reading last arrived.
 */
package com.lanvodex.printer.temp;

import com.lanvodex.Netty.Message.Status.Temperature.TemperatureElement;
import com.lanvodex.printer.commands.HeatingElement;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TemperatureTracker {

    private static final Logger logger = LogManager.getLogger(TemperatureTracker.class);
    /**
     * A ConcurrentHashMap keyed by element, so each new reading replaces the previous one and the
     * reader thread and the reporting thread can use the map concurrently.
     */
    private Map<HeatingElement, TemperatureElement> elements;
    private Instant lastUpdate;
    private PrinterTarget printerTarget = new PrinterTarget();


    public TemperatureTracker() {
        this.elements = new ConcurrentHashMap<>();
        this.lastUpdate = Instant.now();
    }

    /**
     * Bad lines never throw: any parse error is logged, but an E1 value parsed earlier in the same
     * line stays stored.
     */
    public void parseResponse(String responseLine) {
        try {
            if (responseLine.contains("T:")) {
                // The " /" check looks at the whole line, not just the T: part.
                if (responseLine.contains(" /")) {
                    // Example "ok T:210.5 /215.0 B:60.0 /60.0": the text after "T:" split on " /"
                    // gives current 210.5; the next token up to whitespace gives target 215.0.
                    double currentNozzleTemp = Double.parseDouble(responseLine.split("T:")[1].split(" /")[0]);
                    double targetNozzleTemp = Double.parseDouble(responseLine.split("T:")[1].split(" /")[1].split("\\s+")[0]);
                    elements.put(HeatingElement.E1, new TemperatureElement(HeatingElement.E1.name(), targetNozzleTemp, currentNozzleTemp));
                } else {
                    // Example "T:210.5 B:60.0": the first whitespace-separated token after "T:"
                    // gives 210.5, and the target falls back to PrinterTarget's shared hotend
                    // value.
                    double currentNozzleTemp = Double.parseDouble(responseLine.split("T:")[1].split("\\s+")[0]);
                    double targetNozzleTemp = printerTarget.getHotendTemp();
                    elements.put(HeatingElement.E1, new TemperatureElement(HeatingElement.E1.name(), targetNozzleTemp, currentNozzleTemp));
                }
                // lastUpdate moves only when a T: or B: field is found, so unrelated lines such as
                // a bare "ok" leave it unchanged.
                lastUpdate = Instant.now();
            }
            if (responseLine.contains("B:")) {
                if (responseLine.contains(" /")) {
                    double currentBedTemp = Double.parseDouble(responseLine.split("B:")[1].split(" /")[0]);
                    double targetBedTemp = Double.parseDouble(responseLine.split("B:")[1].split(" /")[1].split("\\s+")[0]);
                    elements.put(HeatingElement.B, new TemperatureElement(HeatingElement.B.name(), targetBedTemp, currentBedTemp));
                } else {
                    double currentBedTemp = Double.parseDouble(responseLine.split("B:")[1].split("\\s+")[0]);
                    double targetBedTemp = printerTarget.getBedTemp();
                    elements.put(HeatingElement.B, new TemperatureElement(HeatingElement.B.name(), targetBedTemp, currentBedTemp));
                }
                lastUpdate = Instant.now();
            }
        } catch (Throwable e) {
            logger.error("Unable to parse temperature - ", e);
        }
    }

    public Instant getLastUpdate() {
        return lastUpdate;
    }

    public List<TemperatureElement> getTemperatureElements(){
        // Returns a snapshot copy, so callers can't change the map; the order follows the map's
        // iteration order.
        return new ArrayList<>(elements.values());
    }

}
