/*
 * Each run checks whether hostName answers within timeout milliseconds and reads the Ethernet and
 * Wi-Fi addresses through GetWiFi.getIPV4. The results stay in fields that the getters return. The
 * seven-argument constructor schedules itself at once on its own one-thread executor, while the
 * four-argument one leaves it to the caller to invoke run or startExecutorService. An unknown
 * interface name becomes a disconnected state with an empty address rather than an error.
 */
package com.lanvodex.device.networkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
* Checks whether the host is reachable and reads the IPs of the
* ethernet and Wi-Fi network interfaces.
* */
public class InternetConnectivityThread implements Runnable {
    boolean isEthernetConnected = false, isWifiConnected = false;
    String hostName = "";
    /**
     * Passed to isReachable, so the value is in milliseconds.
     */
    int timeout;
    boolean isConnectedToInternet = false;
    String ethernetNetworkInterface = "";
    String wifiNetworkInterface = "";
    ScheduledExecutorService scheduledExecutorService;
    String ethernetIP = "";
    String wifiIP = "";

    public InternetConnectivityThread(String ethernetNetworkInterface, String wifiNetworkInterface, String hostName, int timeout) {
        this.ethernetNetworkInterface = ethernetNetworkInterface;
        this.wifiNetworkInterface = wifiNetworkInterface;
        this.hostName = hostName;
        this.timeout = timeout;
    }

    /**
     * Scheduling is the constructor's last step, so every field is set before the first run, which
     * can start at once when initDelay is 0.
     */
    public InternetConnectivityThread(String ethernetNetworkInterface, String wifiNetworkInterface, int initDelay, int interval, TimeUnit unit, String hostName, int timeout) {
        this.ethernetNetworkInterface = ethernetNetworkInterface;
        this.wifiNetworkInterface = wifiNetworkInterface;
        this.hostName = hostName;
        this.timeout = timeout;
        startExecutorService(initDelay, interval, unit);
    }

    @Override
    public void run() {
        // An empty interface name only prints a stack trace, and the run still goes on to the
        // checks below.
        if (ethernetNetworkInterface.equals("") || wifiNetworkInterface.equals("")) {
            try {
                throw new NetworkInterfaceStringNotDefined(this.ethernetNetworkInterface, this.wifiNetworkInterface);
            } catch (NetworkInterfaceStringNotDefined networkInterfaceStringNotDefined) {
                networkInterfaceStringNotDefined.printStackTrace();
            }
        }
        try {
            // Any IOException counts as unreachable, and a timeout simply yields false.
            isConnectedToInternet = InetAddress.getByName(hostName).isReachable(timeout);
        } catch (IOException e) {
            isConnectedToInternet = false;
            e.printStackTrace();
        }
        // Having an address is taken as the sign that the interface is up; an empty address means
        // not connected.
        try {
            this.ethernetIP = GetWiFi.getIPV4(ethernetNetworkInterface);
            isEthernetConnected = !ethernetIP.isEmpty();
        } catch (NullPointerException e) {
            // Raised when the interface does not exist; the status is cleared, and the exception
            // is otherwise ignored.
            isEthernetConnected = false;
            ethernetIP = "";
            e.getStackTrace();
        } finally {
            try {
                this.wifiIP = GetWiFi.getIPV4(wifiNetworkInterface);
                isWifiConnected = !wifiIP.isEmpty();
            } catch (NullPointerException e) {
                isWifiConnected = false;
                wifiIP = "";
                e.getStackTrace();
            }
        }
    }

    /**
     * Runs this object at a fixed rate on a new one-thread pool; a run longer than the interval
     * delays the next run rather than overlapping it.
     */
    public void startExecutorService(int initDelay, int interval, TimeUnit unit) {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleAtFixedRate(this, initDelay, interval, unit);
    }

    public void stopExecutorService() {
        // Also interrupts a run in progress; the executor exists only after startExecutorService
        // has run.
        scheduledExecutorService.shutdownNow();
    }

    public boolean isEthernetConnected() {
        return isEthernetConnected;
    }

    public void setEthernetConnected(boolean ethernetConnected) {
        isEthernetConnected = ethernetConnected;
    }

    public boolean isWifiConnected() {
        return isWifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        isWifiConnected = wifiConnected;
    }

    public String getEhternetNetworkInterface() {
        return ethernetNetworkInterface;
    }

    public void setEhternetNetworkInterface(String ehternetNetworkInterface) {
        this.ethernetNetworkInterface = ehternetNetworkInterface;
    }

    public String getWifiNetworkInterface() {
        return wifiNetworkInterface;
    }

    public void setWifiNetworkInterface(String wifiNetworkInterface) {
        this.wifiNetworkInterface = wifiNetworkInterface;
    }

    public boolean isConnectedToInternet() {
        return isConnectedToInternet;
    }

    public String getEthernetIP() {
        return ethernetIP;
    }

    public void setEthernetIP(String ethernetIP) {
        this.ethernetIP = ethernetIP;
    }

    public String getWifiIP() {
        return wifiIP;
    }

    public void setWifiIP(String wifiIP) {
        this.wifiIP = wifiIP;
    }

    /**
     * Carries both interface names, and is only raised and caught inside run.
     */
    public static class NetworkInterfaceStringNotDefined extends Exception {
        String wifiString, ethString;

        public NetworkInterfaceStringNotDefined(String ehtString, String wifiString) {
            this.ethString = ehtString;
            this.wifiString = wifiString;
        }
    }

    @Override
    public String toString() {
        return "InternetConnectivityThread{" +
                "isEthernetConnected=" + isEthernetConnected +
                ", isWifiConnected=" + isWifiConnected +
                ", hostName='" + hostName + '\'' +
                ", isConnectedToInternet=" + isConnectedToInternet +
                ", ethernetNetworkInterface='" + ethernetNetworkInterface + '\'' +
                ", wifiNetworkInterface='" + wifiNetworkInterface + '\'' +
                ", ehternetIP='" + ethernetIP + '\'' +
                ", wifiIP='" + wifiIP + '\'' +
                '}';
    }
}
