/*
 * Runs a wireless scan on wlan0 as an external process and turns its output into BSSID records.
 * searchBSSID starts the command, waits on the listener's flag, then stores the parsed list in the
 * static bssids field, which getBSSID(String) later searches. The nested listener builds one
 * record at a time from output lines. getIPV4 separately finds an interface's printable IPv4
 * address, and run lets a scan be handed to a thread.
 */
package com.lanvodex.device.networkInfo;

import com.lanvodex.processexecutor.ProcessExecutor;
import com.lanvodex.processexecutor.ProcessExecutorListener;
import com.lanvodex.processexecutor.ProcessManagement;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;

public class GetWiFi implements Runnable {
    /**
     * Holds the last scan results, shared by all callers; each scan or setBssids replaces the list
     * as a whole rather than merging into it.
     */
    public static ArrayList<BSSID> bssids = new ArrayList<>();
    private static final String WIFI_SERACH_COMMAND = "sudo iwlist wlan0 scan";
    public static void setBssids(ArrayList<BSSID> bssids) {
        GetWiFi.bssids = bssids;
    }

    public static ArrayList<BSSID> getBSSID() {
        return bssids;
    }

    /**
     * Blocks by spinning while the flag from isDone() reads true. The flag starts true and is
     * replaced by the one the executor passes to processRunning, so the wait follows that flag.
     * The static field and the return value end up as the same list object.
     */
    public static ArrayList<BSSID> searchBSSID() {
        BSSIDListener bssidListener = new BSSIDListener();
        ProcessExecutor processExecutor = new ProcessExecutor(WIFI_SERACH_COMMAND, bssidListener);
        ProcessManagement.startProcess(processExecutor);
        while (bssidListener.isDone().get() == true) {
            if (bssidListener.isDone().get() == false) {
                break;
            }
        }
        bssids = bssidListener.getBssids();
        return bssidListener.getBssids();
    }



    /**
     * Collects a network's four fields in any order. Once all four flags are set, it adds the
     * record and starts a fresh one.
     */
    public static class BSSIDListener implements ProcessExecutorListener {
        ArrayList<BSSID> bssidArrayList = new ArrayList<>();
        boolean ssidRead = false, frequencyRead = false, qualityRead = false, encryptionRead = false;
        AtomicBoolean isDone = new AtomicBoolean(true);
        BSSID bssid = new BSSID();

        public AtomicBoolean isDone() {
            return isDone;
        }

        public void setDone(AtomicBoolean done) {
            isDone = done;
        }

        public ArrayList<BSSID> getBssids() {
            return bssidArrayList;
        }

        public void setBssids(ArrayList<BSSID> bssids) {
            this.bssidArrayList = bssids;
        }

        @Override
        public void processOutputLines(String line) {
            try {

                if (line.contains("ESSID")) {
                    // Takes the text between the first and last double quote, so ESSID:"Home Net"
                    // gives Home Net.
                    bssid.setSSID(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                    ssidRead = true;
                }
                if (line.contains("Frequency")) {
                    // Keeps the text after the first colon up to the first dot and labels it by
                    // whether it contains 2: 2.437 GHz gives 2.4 Ghz, and 5.18 GHz gives 5 Ghz.
                    bssid.setFrequency(line.split(":")[1].split("\\.")[0].contains("2") ? "2.4 Ghz" : "5 Ghz");
                    frequencyRead = true;
                }
                if (line.contains("Quality")) {
                    // In Quality=70/70 Signal level=-40 dBm, the text after the first = and before
                    // the first / is 70; the int cast drops any fraction.
                    bssid.setQuality((int) Double.parseDouble(line.split("=")[1].split("/")[0]));
                    qualityRead = true;
                }
                if (line.contains("Encryption key")) {
                    // Encryption key:on marks the network as closed, and off marks it as open.
                    bssid.setOpen(!line.split(":")[1].contains("on"));
                    encryptionRead = true;
                }

                if (ssidRead && frequencyRead && qualityRead && encryptionRead) {
                    bssidArrayList.add(bssid);
                    ssidRead = false;
                    frequencyRead = false;
                    qualityRead = false;
                    encryptionRead = false;
                    bssid = new BSSID();

                }
            } catch (Exception e) {
                // A malformed line is printed and skipped, and the flags already set stay set.
                e.printStackTrace();
            }
        }

        @Override
        public void processOutputString(String str) {

        }

        @Override
        public void processErrorLines(String str) {

        }

        @Override
        public void processErrorString(String str) {

        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {
            isDone = processStatus;
        }
    }

    /**
     * Matches exactly and case-sensitively against the last scan and returns the first match, or
     * null if there is none.
     */
    public static BSSID getBSSID(String ssid) {
        for (BSSID bssid : bssids) {
            if (bssid.getSSID().equals(ssid)) {
                return bssid;
            }
        }
        return null;
    }

    public static String getIPV4(String networkInterface)  {
        NetworkInterface ni = null;
        try {
            ni = NetworkInterface.getByName(networkInterface);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // For an unknown name getByName returns null, so this line throws NullPointerException,
        // which InternetConnectivityThread catches.
        Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
            InetAddress ia = inetAddresses.nextElement();
            if (!ia.isLinkLocalAddress() && ia.getHostAddress().length() < 16) {
                return ia.getHostAddress();
            }
        }
        return ""; // no usable address
    }

    @Override
    public void run() {
        searchBSSID();
    }
}
