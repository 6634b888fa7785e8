package com.lanvodex.device.networkInfo;

import com.lanvodex.exceptions.IllegalAPIParamException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Scanner;

public class SetWiFiSettings {
    public static boolean wifiExecution;
    /**
     * Reads /opt/controlbox/wpa_supplicant.conf and writes the result to wpa_supplicant_new.conf,
     * so the source file is never changed here. If the source file is missing, this throws before
     * anything is written.
     */
    public static void saveWifiSettings(BSSID selectedBSSID) throws IOException {
        // a WPA passphrase is printable ASCII; the SSID is written in hex, so neither can end its line
        if (!selectedBSSID.getPassword().matches("\\p{Print}*")) {
            throw new IllegalAPIParamException("Wi-Fi password must be printable ASCII");
        }
        // Set only after the password check passes. The finally block clears it even when reading
        // or writing fails.
        wifiExecution = true;
        File file = new File("/opt/controlbox/wpa_supplicant.conf");
        try (Scanner sc = new Scanner(file)) {
            String fileContent = "";
            String currentLine = "";
            // Copy the config up to the first network block, then replace it with the selected network
            while(sc.hasNextLine()){
                currentLine = sc.nextLine();
                // Everything from the first network block onward is dropped, so only one network
                // survives. If the file has no network block, no network is added.
                if(currentLine.contains("network={")) {
                    // The SSID is written unquoted in hex, e.g. "ab" becomes 6162, while the
                    // password stays quoted.
                    fileContent += "\nnetwork={\n" +
                            "ssid=" + HexFormat.of().formatHex(selectedBSSID.getSSID().getBytes(StandardCharsets.UTF_8)) + "\n" +
                            "psk=\"" + selectedBSSID.getPassword() + "\"\n" +
                            "}";
                    break;
                }
                // Each kept line gets a newline in front of it, so the output starts with an empty
                // line and ends without a trailing newline.
                fileContent += "\n" + currentLine;
            }

            try (BufferedWriter writer = new BufferedWriter(new FileWriter("/opt/controlbox/wpa_supplicant_new.conf"))) {
                writer.write(fileContent);
            }
        } finally {
            wifiExecution = false;
        }
    }
}
