/*
 * Reports a printer's identity, model, name, firmware and two levels of status as public String
 * fields with getters and setters. No field is checked, and unset fields stay null.
 */
package com.lanvodex.Netty.Message.Information;

/**
 * POJO class representing message object for sending printer information
 */
public class InfoPrinter {

    public String printerUUID;
    public String printerModel;
    public String printerName;
    /**
     * subStatus sits beside printerStatus as a separate free-text value; nothing here keeps the
     * two consistent.
     */
    public String subStatus;
    public String printerStatus;
    /**
     * The firmware is held as a plain String, so the same object can describe printers with
     * different firmware.
     */
    public String firmware;

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }
}
