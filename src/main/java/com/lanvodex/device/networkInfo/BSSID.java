/*
 * Holds one Wi-Fi network found by a scan: its name, band label, password, whether it is open, and
 * its signal quality. Every field has a default, so the no-argument constructor gives an empty
 * record that a parser fills field by field. The four-argument constructor leaves isOpen false.
 */
package com.lanvodex.device.networkInfo;

public class BSSID {
    String SSID = "";
    String frequency = "";
    String password = "";
    boolean isOpen = false;
    /**
     * Holds whole numbers when set by the scan parser, which truncates the value before storing
     * it.
     */
    double quality = 0;

    public BSSID(String SSID, String frequency, String password, double quality) {
        this.SSID = SSID;
        this.frequency = frequency;
        this.password = password;
        this.quality = quality;
    }

    public BSSID() {
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public String toString() {
        return "BSSID{" +
                "SSID='" + SSID + '\'' +
                ", frequency='" + frequency + '\'' +
                ", password='" + password + '\'' +
                ", isOpen=" + isOpen +
                ", quality=" + quality +
                '}';
    }
}
