/*
 * Starts the device application from one command-line argument, the path of the user JSON config.
 * main loads Config first, configures log4j from it, then brings up the database, temperature
 * task, external device monitoring, AI settings, HTTP server, and the Netty client on its own
 * thread, and finally loads the video libraries and reports cameras. Any throwable stops startup
 * at the failing step; steps already done are not undone.
 */
package com.lanvodex;

import com.lanvodex.Netty.Client.NettyClient;
import com.lanvodex.database.DatabaseInit;
import com.lanvodex.device.ExternalDeviceManagement;
import com.lanvodex.http.helper.HttpServerInit;
import com.lanvodex.monitor.AISettingsService;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.printer.temp.TemperatureTask;

import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Main {
    private static final Logger logger = LogManager.getLogger(Main.class);

    public static void main(String[] args) {
        try {
            // Exactly one argument is accepted; none or several print the message and exit with
            // status 1.
            if (args.length != 1) {
                System.out.println("Missing argument: User config file location");
                System.exit(1);
            }
            // Must come before configureLogger, which reads Config.logFilePath, and before the log
            // line that prints Config.version.
            new Config(args[0]);
            configureLogger();
            logger.info("Logger configured - Initializing device application (v" + Config.version + ")");
            new DatabaseInit();
            TemperatureTask.scheduleTemperatureTask();
            ExternalDeviceManagement.monitorExternalDevices();
            AISettingsService.init();
            new HttpServerInit();
            new Thread(NettyClient.getNettyClient()).start();
            logger.info("PM Netty channel is running now!");
            LoadModules.runMonitorModule(true);
            CameraService.reportVideoDevices();
        } catch (Throwable e) {
            System.out.println("Device application failed to start");
            e.printStackTrace();
        }
    }

    /**
     * Builds a log4j configuration in code: INFO and above go both to stdout and to a daily
     * rolling file at Config.logFilePath. The pattern prints timestamp, level padded to five
     * characters, short class name and line number. resetConfiguration first removes any existing
     * appenders, so calling this again does not duplicate output.
     */
    public static void configureLogger() {
        Properties props = new Properties();
        String pattern = "%d{yyyy-MM-dd HH:mm:ss} %-5p %c{1}:%L - %m%n";
        props.setProperty("log4j.rootLogger", "INFO,consoleAppender,fileAppender");
        props.setProperty("log4j.appender.consoleAppender", "org.apache.log4j.ConsoleAppender");
        props.setProperty("log4j.appender.consoleAppender.target", "System.out");
        props.setProperty("log4j.appender.consoleAppender.immediateFlush", "true");
        props.setProperty("log4j.appender.consoleAppender.layout", "org.apache.log4j.PatternLayout");
        props.setProperty("log4j.appender.consoleAppender.layout.ConversionPattern", pattern);
        props.setProperty("log4j.appender.fileAppender", "org.apache.log4j.DailyRollingFileAppender");
        props.setProperty("log4j.appender.fileAppender.DatePattern", "'_'yyyy-MM-dd'.log'");
        props.setProperty("log4j.appender.fileAppender.layout", "org.apache.log4j.PatternLayout");
        props.setProperty("log4j.appender.fileAppender.layout.ConversionPattern", pattern);
        props.setProperty("log4j.appender.fileAppender.File", Config.logFilePath);
        props.setProperty("log4j.appender.fileAppender.MaxBackupIndex", "15");
        LogManager.resetConfiguration();
        PropertyConfigurator.configure(props);
    }
}
