/*
 * Persists the AI settings as pretty-printed JSON in AI_Config.json under Config.controlFolderPath
 * and keeps the current value in memory. init builds a default AISettings tagged with the device
 * UUID, writes it, and publishes it through AISettings.setAiSettings and the static settings
 * field. update does the same for settings supplied by the caller, then forwards the enable flag
 * to TriggerTask. getSettings reads the static field, so every instance sees the last value
 * written by either path.
 */
package com.lanvodex.monitor;

import com.lanvodex.Config;
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.device.DeviceService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AISettingsService {

    private static final Logger logger = Logger.getLogger(AISettingsService.class);

    private static AISettings settings;

    public static void init() throws IOException, SQLException {

        // Every call overwrites the file with defaults, and nothing saved there earlier is read
        // back first.
        File jsonConfig = new File(Config.controlFolderPath + "/AI_Config.json");

        DeviceService deviceService = new DeviceService();

        AISettings defaultSettings = new AISettings(true, 1.0, 0, 10, "203.0.113.10:59988", deviceService.getDevice().getDeviceUUID());

        Gson gsonJson = new GsonBuilder().setPrettyPrinting().create();
        FileWriter jsonWrite = new FileWriter(jsonConfig);

        logger.info("Creating AI_Config.json file");
        logger.info(gsonJson.toJson(defaultSettings));
        gsonJson.toJson(defaultSettings, jsonWrite);

        AISettings.setAiSettings(defaultSettings);
        settings = defaultSettings;

        jsonWrite.flush();
        jsonWrite.close();
    }

    public void update(AISettings updatedSettings) {
        File file = new File(Config.controlFolderPath + "/AI_Config.json");
        try {
            logger.info("Updating AI_Config.json file");

            FileWriter jsonWrite = new FileWriter(file);
            Gson gsonJson = new GsonBuilder().setPrettyPrinting().create();
            gsonJson.toJson(updatedSettings, jsonWrite);

            logger.info(gsonJson.toJson(updatedSettings));

            AISettings.setAiSettings(updatedSettings);
            settings = updatedSettings;

            jsonWrite.flush();
            jsonWrite.close();
        } catch (IOException e) {
            logger.error("Error updating AI_Config.json file " + e);
        }

        // Pass the AI enable flag on to the trigger task
        TriggerTask.update(updatedSettings.getAiEnable());
    }

    public AISettings getSettings() {
        return settings;
    }

}
