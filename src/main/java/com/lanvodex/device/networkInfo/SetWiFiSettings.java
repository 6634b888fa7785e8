package com.lanvodex.device.networkInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

public class SetWiFiSettings {
    public static boolean wifiExecution;
    public static void saveWifiSettings(BSSID selectedBSSID) throws IOException {
        wifiExecution = true;
        File file = new File("/opt/controlbox/wpa_supplicant.conf");
        Scanner sc = new Scanner(file);

        String fileContent = "";
        String currentLine = "";
        // Copy the config up to the first network block, then replace it with the selected network
        while(sc.hasNextLine()){
            currentLine = sc.nextLine();
            if(currentLine.contains("network={")) {
                fileContent += "\nnetwork={\n" +
                        "ssid=\"" + selectedBSSID.getSSID() + "\"\n" +
                        "psk=\"" + selectedBSSID.getPassword() + "\"\n" +
                        "}";
                break;
            }
            fileContent += "\n" + currentLine;
        }

        BufferedWriter writer = new BufferedWriter(new FileWriter("/opt/controlbox/wpa_supplicant_new.conf"));
        writer.write(fileContent);
        writer.close();

        wifiExecution = false;
    }
}
