/*
 * Holds one print run as an ORMLite row in the PRINT_JOB table, keyed by print UUID. Each row
 * records the printer it runs on, the local G-code path, its PrintStatus and how many lines have
 * been processed. It also keeps the current layer, Z value and absolute-positioning flag for pause
 * and resume. The column-name constants are shared with PrintJobService, whose query and update
 * builders filter and write by them. Setters change only the object in memory; a change reaches
 * the table only when PrintJobService saves it.
 */
package com.lanvodex.printer;

import com.lanvodex.printer.communications.PrintStatus;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PrintJob.PRINT_JOB_TABLE_NAME)
public class PrintJob {
    public static final String PRINT_JOB_TABLE_NAME = "PRINT_JOB";
    public static final String COL_PRINT_UUID = "PRINT_UUID";
    public static final String COL_LINES_PROCESSED = "LINES_PROCESSED";
    public static final String COL_GCODE_PATH = "GCODE_PATH";
    public static final String COL_PRINT_STATUS = "PRINT_STATUS";
    public static final String COL_PRINTER_UUID = "PRINTER_UUID";

    //needed for pause/resume, etc.

    public static final String COL_CURRENT_LAYER = "CURRENT_LAYER";
    public static final String COL_CURRENT_ZVAL = "CURRENT_ZVAL";
    public static final String COL_ABSOLUTE_POSITION = "ABSOLUTE_POSITION";

    /**
     * Primary key, so each print UUID maps to at most one row.
     */
    @DatabaseField(columnName = COL_PRINT_UUID, id = true )
    private String printUUID;

    @DatabaseField(columnName = COL_LINES_PROCESSED, defaultValue = "0", dataType = DataType.LONG)
    // longfields get defaulted to 0
    private long linesProcessed;

    @DatabaseField(columnName = COL_GCODE_PATH, dataType = DataType.STRING)
    private String gcodePath;

    /**
     * Stored by ORMLite as the enum constant's name; the service's startup step rewrites printing
     * and paused rows to stopped.
     */
    @DatabaseField(columnName = COL_PRINT_STATUS)
    private PrintStatus printStatus;

    @DatabaseField(columnName = COL_PRINTER_UUID)
    private String printerUUID;

    @DatabaseField(columnName = COL_CURRENT_LAYER)
    private int currentLayer;

    @DatabaseField(columnName = COL_CURRENT_ZVAL)
    private double currentZVal;

    // absolute positioning flag, set to absolute on print start
    @DatabaseField(columnName = COL_ABSOLUTE_POSITION)
    private boolean absPos;

    public PrintJob(String gcodeFilePath, String printUUID, String printerUUID) {
        this.printUUID = printUUID;
        this.linesProcessed = 0;
        this.gcodePath = gcodeFilePath;
        this.printStatus = PrintStatus.printing;
        this.printerUUID = printerUUID;
        this.currentLayer = 0;
        this.currentZVal = 0;
        this.absPos = true;
    }

    /**
     * Used by ORMLite when reading rows; until the row's values are set, fields stay at Java
     * defaults, so status is null.
     */
    public PrintJob() {

    }


    public String getPrintUUID() {
        return printUUID;
    }

    public long getLinesProcessed() {
        return linesProcessed;
    }

    public String getGcodePath() {
        return gcodePath;
    }

    public PrintStatus getPrintStatus() {
        return printStatus;
    }

    /**
     * Returns the same field as getGcodePath.
     */
    public String getGcodeFilePath() { return this.gcodePath; }

    public String getPrinterUUID() { return this.printerUUID; }

    public int getCurrentLayer() { return this.currentLayer; }

    public double getCurrentZVal() { return this.currentZVal; }

    public boolean isAbsPos() { return this.absPos; }

    /**
     * Changes only this object; savePrintJobData must run for the new count to reach the row.
     */
    public void setLinesProcessed(long linesProcessed) {
        this.linesProcessed = linesProcessed;
    }

    public void setPrintStatus(PrintStatus printStatus) {
        this.printStatus = printStatus;
    }

    public void setCurrentLayer(int layer) { this.currentLayer = layer; }

    public void setCurrentZVal(double zval) { this.currentZVal = zval; }

    public void setAbsPos(boolean pos) { this.absPos = pos; }

}
