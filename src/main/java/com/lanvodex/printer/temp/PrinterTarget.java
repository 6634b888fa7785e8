/*
 * Stores target bed and hotend temperatures in static fields, so every instance shares the same
 * two values, which read 0 until set.
 */
package com.lanvodex.printer.temp;

public class PrinterTarget {
    private static int bedTemp;
    private static int hotendTemp;

    public void setBedTemp(int bedTemp) {
        PrinterTarget.bedTemp = bedTemp;
    }

    public void setHotendTemp(int hotendTemp) {
        PrinterTarget.hotendTemp = hotendTemp;
    }

    public int getBedTemp() {
        return bedTemp;
    }

    public int getHotendTemp() {
        return hotendTemp;
    }

}
