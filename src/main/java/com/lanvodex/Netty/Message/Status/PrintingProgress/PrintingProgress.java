/*
 * Snapshot of one print's progress (nozzle position, filament used, line and layer counters,
 * status text), built in one constructor call and turned into indented JSON by the static toJson.
 */
package com.lanvodex.Netty.Message.Status.PrintingProgress;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 3D printing progress
 */
public class PrintingProgress {
    /**
     * Field variables
     */
    private String printUUID;
    /**
     * Boxed types let any value be null; Gson leaves null fields out of its output by default, so
     * readings that are absent drop their keys.
     */
    private Double zPos;
    private Double xPos;
    private Double yPos;
    private Long filamentUsed;
    private Long totalLines;
    private String processedAtTime;
    private Long processedAtLine;
    private String printStatusUpdate;
    private Long currentLayer;

    /**
     * Constructor
     */
    public PrintingProgress(String printUUID, Double zPos, Double xPos, Double yPos, Long filamentUsed, Long totalLines, String processedAtTime, Long processedAtLine, String printStatusUpdate, Long currentLayer) {
        this.printUUID = printUUID;
        this.zPos = zPos;
        this.xPos = xPos;
        this.yPos = yPos;
        this.filamentUsed = filamentUsed;
        this.totalLines = totalLines;
        this.processedAtTime = processedAtTime;
        this.processedAtLine = processedAtLine;
        this.printStatusUpdate = printStatusUpdate;
        this.currentLayer = currentLayer;
    }

    /**
     * Method to convert printing progress to json string
     */
    public static String toJson(PrintingProgress printingProgress){
        // A fresh Gson is built on each call, and the JSON keys come from the field names, such as
        // zPos, not from the order of the constructor parameters.
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();

        return gson.toJson(printingProgress);
    }

}
