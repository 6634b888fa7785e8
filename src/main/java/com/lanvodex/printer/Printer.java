/*
 * Maps a registered printer to an ORMLite row in the Printer table, keyed by a UUID. Each row
 * holds a creation date, unique nickname, model name, PrinterStatus, COM port, deleted and custom
 * flags and a USB kernel value. The three-argument constructor fills a new printer with a random
 * UUID, disconnected status, the NO_COMPORT and NO_KERNEL placeholders and the current date. The
 * no-argument one is left for ORMLite to fill. PrintJobService reads the status to refuse starting
 * a second print on a printer.
 */
package com.lanvodex.printer;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = Printer.PRINTER_TABLE_NAME)
public class Printer {
    /**
     * Placeholder values stored when no COM port or USB kernel is known; NO_KERNEL is null, so the
     * kernel column holds null.
     */
    public static final String NO_COMPORT = "0";
    public static final String NO_KERNEL = null;
    public static final String PRINTER_TABLE_NAME = "Printer";
    public static final String COL_PRINTER_UUID = "printerUUID";
    public static final String COL_CREATE_DATE = "createDate";
    public static final String COL_NICKNAME = "printerNickName";
    public static final String COL_MODEL_NAME = "printerModelName";
    public static final String COL_PRINTER_STATUS = "printerStatus";
    public static final String COL_COMPORT = "comPort";
    public static final String COL_DELETED = "deleted";
    public static final String COL_IS_CUSTOM = "isCustom";
    public static final String COL_KERNELS = "usbKernel";

    @DatabaseField(columnName = COL_PRINTER_UUID, id = true)
    String printerUUID;

    /**
     * DATE_STRING stores the date as formatted text rather than a numeric timestamp.
     */
    @DatabaseField(columnName = COL_CREATE_DATE, dataType = DataType.DATE_STRING)
    Date createDate;

    /**
     * The unique constraint makes the database reject a second printer with the same nickname.
     */
    @DatabaseField(columnName = COL_NICKNAME, unique = true)
    String printerNickName;

    @DatabaseField(columnName = COL_MODEL_NAME)
    String printerModelName;

    @DatabaseField(columnName = COL_PRINTER_STATUS)
    PrinterStatus printerStatus;

    @DatabaseField(columnName = COL_COMPORT)
    String comPort;

    @DatabaseField(columnName = COL_DELETED)
    boolean deleted;

    @DatabaseField(columnName = COL_IS_CUSTOM)
    boolean isCustom;

    @DatabaseField(columnName = COL_KERNELS)
    String usbKernel;

    /**
     * ormlite needs a no-arg constructor for use by reflection
     **/
    public Printer() {

    }

    public Printer(String nickName, String modelName, String isCustom) {
        this.printerNickName = nickName;
        this.printerModelName = modelName;
        this.printerStatus = PrinterStatus.disconnected;
        // A fresh random UUID becomes the primary key, so two printers built here never share an
        // id.
        this.printerUUID = UUID.randomUUID().toString();
        this.comPort = Printer.NO_COMPORT;
        this.createDate = new Date();
        this.deleted = false;
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text gives false.
        this.isCustom = Boolean.parseBoolean(isCustom);
        this.usbKernel = Printer.NO_KERNEL;
    }
    public String getPrinterNickName() {
        return printerNickName;
    }

    public String getPrinterModelName() {
        return printerModelName;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterStatus(PrinterStatus printerStatus) {
        this.printerStatus = printerStatus;
    }

    public String getComPort() {
        return comPort;
    }

    public PrinterStatus getPrinterStatus() {
        return printerStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isCustom() { return isCustom; }

    public String getKernel() { return usbKernel; }
}
