/*
 * Mutable bean describing one printer for automatic serial connection: names, firmware, port, baud
 * rate and status strings, each with a getter and setter.
 */
package com.lanvodex.database.models;

public class PrinterRF {
    /**
     * Values for auto serial connection to pi and physical printer
     */
    String printerNickName;
    /**
     * The name fields have no initializer, so they are null until set.
     */
    String printerModelName;
    String printerManufacturerName;



    /**
     * These defaults apply to every new instance: firmware marlin, no port, and empty status
     * strings.
     */
    String firmware = "marlin";
    /**
     * Placeholder text until a real port name is set; getComport returns it as it is.
     */
    String comport = "Not connected";
    /**
     * Empty rather than null, so string methods on it need no null check.
     */
    String printerStatus = "";
    /**
     * Serial speed in bits per second; 115200 is used unless setBaud changes it.
     */
    int baud = 115200;
    String printerFanStatus = "";


    public String getPrinterNickName() {
        return printerNickName;
    }

    public void setPrinterNickName(String printerNickName) {
        this.printerNickName = printerNickName;
    }

    public String getPrinterModelName() {
        return printerModelName;
    }

    public void setPrinterModelName(String printerModelName) {
        this.printerModelName = printerModelName;
    }

    public String getPrinterManufacturerName() {
        return printerManufacturerName;
    }

    public void setPrinterManufacturerName(String printerManufacturerName) {
        this.printerManufacturerName = printerManufacturerName;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getComport() {
        return comport;
    }

    public void setComport(String comport) {
        this.comport = comport;
    }

    public int getBaud() {
        return baud;
    }

    public void setBaud(int baud) {
        this.baud = baud;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public String getPrinterFanStatus() {
        return printerFanStatus;
    }

    public void setPrinterFanStatus(String printerFanStatus) {
        this.printerFanStatus = printerFanStatus;
    }
}
