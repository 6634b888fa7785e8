/*
 * Unit checks for network helpers that need no HTTP app: ping result parsing, the wireless scan
 * parser, the internet connectivity check and the Wi-Fi settings writer. The private ping listener
 * is reached by reflection. The settings test writes fixed paths under /opt and is skipped where
 * either file already exists.
 */
package com.lanvodex.device.networkInfo;

import com.lanvodex.exceptions.IllegalAPIParamException;
import com.lanvodex.processexecutor.ProcessExecutorListener;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

public class NetworkInfoTest {

    @Test
    public void pingThatFailsOrCountsErrorsStillGivesItsResult() throws Exception {
        // ping prints only an error for a name that does not resolve
        assertEquals(0.0, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new PingTester().getConnectionStrength("host.invalid")));

        // the ping listener (private) gets a summary line as the ping process hands it over
        Constructor<?> create = Class.forName(PingTester.class.getName() + "$PingListener").getDeclaredConstructor(PingTester.class);
        // The listener is a private inner class, so its constructor, which takes the enclosing
        // PingTester, must be made accessible.
        create.setAccessible(true);
        ProcessExecutorListener listener = (ProcessExecutorListener) create.newInstance(new PingTester());
        // 3 received of 5 transmitted gives 3 / 5 = 0.6; the extra errors field must not throw off
        // the parse.
        listener.processOutputLines("5 packets transmitted, 3 received, +2 errors, 40% packet loss, time 4005ms");
        var received = listener.getClass().getMethod("getReceivedPercentage");
        received.setAccessible(true);
        // Compared with a 1e-9 tolerance because the ratio is a double.
        assertEquals(0.6, (double) received.invoke(listener), 1e-9);
    }

    @Test
    public void wifiScanKeepsEachNetworkApart() {
        GetWiFi.BSSIDListener listener = new GetWiFi.BSSIDListener();
        // Two cells, the first with an empty ESSID; each line is fed on its own with leading
        // spaces.
        String scan = "Cell 01 - Address: 02:00:00:00:00:01\nFrequency:2.412 GHz (Channel 1)\nQuality=7/70  Signal level=-86 dBm\n"
                + "Encryption key:on\nESSID:\"\"\n"
                + "Cell 02 - Address: 02:00:00:00:00:02\nFrequency:5.18 GHz (Channel 36)\nQuality=60/70  Signal level=-50 dBm\n"
                + "Encryption key:off\nESSID:\"Workshop\"";
        for (String line : scan.split("\n")) {
            listener.processOutputLines("                    " + line);
        }
        List<BSSID> found = listener.getBssids();
        // Each cell must become its own BSSID: the empty name stays empty instead of taking the
        // next cell's, quality keeps 7 from 7/70, and 5.18 GHz is reported as the "5 Ghz" band.
        assertEquals(2, found.size());
        assertEquals("", found.get(0).getSSID());
        assertEquals(7, found.get(0).getQuality());
        assertEquals("Workshop", found.get(1).getSSID());
        assertEquals("5 Ghz", found.get(1).getFrequency());
    }

    @Test
    public void connectivityCheckForgetsAHostItCannotResolve() throws Exception {
        InternetConnectivityThread check = new InternetConnectivityThread("lo", "lo", "localhost", 1000);
        // run is called directly on the test thread, so each check is complete before its
        // assertion.
        check.run();
        assertTrue(check.isConnectedToInternet());
        // Changing hostName on the same object means the second run must turn a connected result
        // back to false when the name does not resolve.
        check.hostName = "host.invalid";
        check.run();
        assertFalse(check.isConnectedToInternet());
    }

    @Test
    public void wifiSettingsKeepEachValueOnItsLine() throws Exception {
        Path conf = Paths.get("/opt/controlbox/wpa_supplicant.conf");
        Path written = conf.resolveSibling("wpa_supplicant_new.conf");
        // the code writes these fixed paths: a device's own files are left alone
        assumeFalse(Files.exists(conf) || Files.exists(written));
        Files.createDirectories(conf.getParent());
        // A minimal existing config with one network block is the input the writer rewrites.
        Files.writeString(conf, "ctrl_interface=/run/wpa_supplicant\nnetwork={\nssid=\"old\"\n}\n");
        try {
            // An SSID holding a line break and a passphrase with inner quotes must each stay on
            // their own ssid= or psk= line; the output starts with an empty line and keeps
            // ctrl_interface.
            SetWiFiSettings.saveWifiSettings(new BSSID("Lab\nNet", "2.4 Ghz", "say \"hi\" 2me", 70));
            assertEquals(List.of("", "ctrl_interface=/run/wpa_supplicant", "network={", "ssid=4c61620a4e6574", "psk=\"say \"hi\" 2me\"", "}"),
                    Files.readAllLines(written));
            // A line break in the passphrase is refused with IllegalAPIParamException rather than
            // written.
            assertThrows(IllegalAPIParamException.class, () -> SetWiFiSettings.saveWifiSettings(new BSSID("Lab", "2.4 Ghz", "one\ntwo", 70)));
        } finally {
            // Both files were created by this test and are removed even when it fails.
            Files.delete(conf);
            Files.deleteIfExists(written);
        }
    }
}
