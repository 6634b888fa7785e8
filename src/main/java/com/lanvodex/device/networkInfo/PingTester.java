/*
 * Rates the network link from 0 to 1 by running ping and parsing its summary. PingListener records
 * packet loss and average round-trip time, and getConnectionStrength waits for it and returns the
 * lower of the received fraction and a time score. schedulePingTask refreshes a cached value
 * against Config.tcpHost 3 seconds after each measurement ends. getCableStatus separately reads
 * the carrier flag of eth0.
 */
package com.lanvodex.device.networkInfo;

import com.lanvodex.Config;
import com.lanvodex.processexecutor.ProcessExecutor;
import com.lanvodex.processexecutor.ProcessExecutorListener;
import com.lanvodex.processexecutor.ProcessManagement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PingTester {

    private static final int PACKETS = 5;
    private static final double PACKET_INTERVAL_S = 0.6;
    private static final int TIMEOUT_S = 3;

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private static final int PING_TASK_INTERVAL = 3; // seconds
    /**
     * Stays 0.0 until the first scheduled measurement finishes.
     */
    private static double cachedStrength = 0.0;

    public static void schedulePingTask() {
        scheduler.scheduleWithFixedDelay(() -> {
            cachedStrength = new PingTester().getConnectionStrength(Config.tcpHost);
        }, 1, PING_TASK_INTERVAL, TimeUnit.SECONDS);
    }

    public static double getCachedStrength() {
        return cachedStrength;
    }

    /**
     * Waits on the listener's monitor until it stops running; an interrupt ends the wait early
     * with whatever has been parsed so far. For example, 20% loss and a 150 ms average give
     * min(0.8, 0.75) = 0.75. With no rtt line the time score is 0, so the result is 0.
     */
    public double getConnectionStrength(String targetIP) {
        PingListener listener = new PingListener();
        ProcessExecutor proc = new ProcessExecutor(getCommandString(targetIP), listener);
        ProcessManagement.startProcess(proc);
        synchronized(listener) {
            while (listener.isRunning()) {
                try {
                    listener.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        return Math.min(listener.getReceivedPercentage(), listener.getRttScore());
    }

    public int getCableStatus() throws IOException {
        String cableStatus = "0";
        // The file holds 1 when a cable link is present and 0 when it is not; the value read is
        // parsed and returned as an int.
        File carrier = new File("/sys/class/net/eth0/carrier");
        BufferedReader carrierReader = new BufferedReader(new FileReader(carrier));
        cableStatus = carrierReader.readLine();
        System.out.println("****************** Cable status is " + cableStatus + " *******************");
        return Integer.parseInt(cableStatus);
    }

    /**
     * Builds ping -c 5 -i 0.6 -w 3 host: five packets 0.6 s apart take about 2.4 s, inside the 3 s
     * deadline.
     */
    private String getCommandString(String targetIP) {
        return "ping -c " + PACKETS + " -i " + PACKET_INTERVAL_S
            + " -w " + TIMEOUT_S + " " + targetIP;
    }

    private class PingListener implements ProcessExecutorListener {
        private boolean running = true;
        private double loss = 0.0;
        /**
         * 600 ms is treated as the worst time. It stays at that value until an rtt line arrives,
         * so the score is 0 until then.
         */
        private double rtt = 600;

        @Override
        public void processOutputLines(String line) {
            // The regex keeps the number before % packet loss, so 80% becomes 0.8.
            if (line.contains("packet loss")) {
                // Example: 5 packets transmitted, 5 received, 0% packet loss, time 3004ms
                // or: 5 packets transmitted, 0 received, +5 errors, 100% packet loss, time 4006ms
                // packet loss: 0%[..] or 100%[..] or 80%...
                loss = Double.parseDouble(line.replaceAll(".*?([0-9.]+)% packet loss.*", "$1")) / 100;
                // no rtt line follows if loss is 100%
                if (loss >= 1.0) {
                    stopRunning();
                }
            }
            // The fourth whitespace-separated token is the slash-separated list, and its second
            // value is the average, 83.750 in the example.
            if (line.contains("rtt") ) {
                // Example: rtt min/avg/max/mdev = 0.435/83.750/334.153/132.802 ms
                // min/avg/max/mdev values
                String times = line.split("\\s+")[3];
                // avg
                rtt = Double.parseDouble(times.split("/")[1]);
                // Parsing the rtt line ends the wait, since no more needed output follows it.
                stopRunning();
            }
        }

        @Override
        public void processOutputString(String str) {
            // the output has ended: no rtt line comes any more (e.g. ping failed)
            stopRunning();
        }

        @Override
        public void processErrorLines(String str) {
        }

        @Override
        public void processErrorString(String str) {
        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {}

        /**
         * Sets the flag before notifying under the listener's lock. The waiter checks the flag in
         * a loop, so a wake-up that finds it still true just waits again.
         */
        private void stopRunning() {
            running = false;
            synchronized(this) {
                notifyAll();
            }
        }

        public boolean isRunning() {
            return running;
        }

        public double getReceivedPercentage() {
            return 1.0 - loss;
        }

        /**
         * The score is linear: 0 ms gives 1.0, 300 ms gives 0.5, and 600 ms or more gives 0.
         */
        public double getRttScore() {
            double score = (600 - rtt) / 600;
            return Math.max(0.0, score);
        }
    }
}
