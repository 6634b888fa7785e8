/*
 * Loads application settings into static fields from two sources: the bundled classpath resource
 * /config.properties and a JSON file whose path is passed to the constructor. Nothing is set until
 * the constructor runs, and the instance itself holds no state, so one construction fills values
 * that the rest of the program reads statically. The constructor must run before anything reads
 * these fields; the logger setup, for example, needs logFilePath. A missing key, a non-numeric
 * number or an unreadable file makes the constructor throw, and any fields assigned before that
 * point keep their new values.
 */
package com.lanvodex;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class Config {

    /**
     * Filled from /config.properties by the constructor, each value trimmed of surrounding
     * whitespace; all stay null (or 0 for the ints) until then.
     */
    public static String databaseURL;
    public static String databaseClass;
    public static String databaseUsername;
    public static String databasePassword;
    /**
     * Only port and analyzeInterval are parsed to int; tcpPort and slicingServerPort stay strings,
     * exactly as written in the file after trimming.
     */
    public static int port;
    public static int analyzeInterval;
    public static String tcpHost;
    public static String tcpPort;
    public static String slicingServerHost;
    public static String slicingServerPort;
    public static String version;
    public static String s3UpgradeAPI;
    public static String gitBranchName;
    public static String linuxSysDev;
    public static String streamingServer;
    public static String s3BucketName;
    public static String s3FolderPath;
    public static String s3GcodeFolder;
    public static String s3GetFileAPI;
    public static String s3UploadFileAPI;

    //user config, read from the JSON file given to the constructor
    public static String logFilePath;
    public static String distFolderPath;
    public static String downloadedGcodePath;
    public static String streamFolderSavePath;
    public static String dbFolderPath;
    public static String controlFolderPath;

    public Config(String userConfigPath) throws IOException {
        InputStream in = Config.class.getResourceAsStream("/config.properties");
        Properties properties = new Properties();
        // The stream is closed as soon as loading ends, before any value is read; a missing
        // resource leaves in null and load then fails.
        try (in) {
            properties.load(in);
        }
        // getProperty returns null for an absent key, so trim throws NullPointerException and the
        // constructor stops partway through the assignments.
        databaseURL = properties.getProperty("databaseURL").trim();
        databaseClass = properties.getProperty("databaseClass").trim();
        databaseUsername = properties.getProperty("databaseUsername").trim();
        databasePassword = properties.getProperty("databasePassword").trim();
        port = Integer.parseInt(properties.getProperty("port").trim());
        slicingServerHost = properties.getProperty("slicingServerHost").trim();
        slicingServerPort = properties.getProperty("slicingServerPort").trim();
        analyzeInterval = Integer.parseInt(properties.getProperty("analyzeInterval").trim());
        tcpHost = properties.getProperty("tcpHost").trim();
        tcpPort = properties.getProperty("tcpPort").trim();
        version = properties.getProperty("version").trim();
        s3UpgradeAPI = properties.getProperty("s3UpgradeAPI").trim();
        gitBranchName = properties.getProperty("gitBranchName").trim();
        linuxSysDev = properties.getProperty("linuxSysDev").trim();
        streamingServer = properties.getProperty("streamingServer").trim();
        s3BucketName = properties.getProperty("s3BucketName").trim();
        s3FolderPath = properties.getProperty("s3FolderPath").trim();
        s3GcodeFolder = properties.getProperty("s3GcodeFolder").trim();
        s3GetFileAPI = properties.getProperty("s3GetFileAPI").trim();
        s3UploadFileAPI = properties.getProperty("s3UploadFileAPI").trim();

        //read from the user config file
        Reader reader = Files.newBufferedReader(Paths.get(userConfigPath));
        JsonObject userConfigObj;
        try (reader) {
            // The whole file is parsed into a JsonObject; an empty file gives null from Gson, and
            // the first get below then throws.
            userConfigObj = new Gson().fromJson(reader, JsonObject.class);
        }
        // get returns null for a missing key, which makes getAsString throw; each of these keys
        // must be present and hold a JSON primitive.
        logFilePath = userConfigObj.get("logFilePath").getAsString();
        distFolderPath = userConfigObj.get("distFolderPath").getAsString();
        downloadedGcodePath = userConfigObj.get("downloadedGcodePath").getAsString();
        streamFolderSavePath = userConfigObj.get("streamFolderSavePath").getAsString();
        dbFolderPath = userConfigObj.get("dbFolderPath").getAsString();
        controlFolderPath = userConfigObj.get("controlFolderPath").getAsString();
    }

}
