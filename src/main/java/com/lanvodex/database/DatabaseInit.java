package com.lanvodex.database;

import com.lanvodex.Config;
import com.lanvodex.device.DeviceService;
import com.lanvodex.monitor.Camera;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.printer.PrintJobService;
import com.lanvodex.printer.PrinterCustom;
import com.lanvodex.printer.PrinterInfo;
import com.lanvodex.printer.PrinterInfoService;
import com.lanvodex.printer.PrinterService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.h2.tools.Server;

/**
 * Creating an instance starts the H2 TCP server, loads the driver, opens the connection source,
 * then sets up every DAO and table. Any SQL failure reaches the caller.
 */
public class DatabaseInit {
    private static final Logger logger = LogManager.getLogger(DatabaseInit.class);
    private final ConnectionSource connectionSource;

    public static Dao<PrinterCustom, String> printerCustomDao;
    public static Dao<Camera, String> cameraDao;


    /**
     * Constructor for database initialization
     */
    public DatabaseInit() throws SQLException, ClassNotFoundException {
        //start H2 TCP server
        Server server = Server.createTcpServer("-ifNotExists", "-baseDir", Config.dbFolderPath).start();
        logger.info("H2 TCP server running on port " + server.getPort());
        //init driver
        Class.forName(Config.databaseClass);
        //create new connection source
        connectionSource = new JdbcConnectionSource(Config.databaseURL, Config.databaseUsername, Config.databasePassword);

        //initialize dao objects
        initDaoObjects();
    }

    /**
     * Method to init dao objects
     */
    private void initDaoObjects() throws SQLException {
        // The service init calls run in this order. A failure in one stops the rest and skips the
        // tables below.
        try {

            //create device dao object
            DeviceService.init(connectionSource);
            //create print job dao object
            PrintJobService.init(connectionSource);
            //create printer dao object
            PrinterService.init(connectionSource);
            //create camera dao object
            CameraService.init(connectionSource);
            //create printerInfo dao object
            PrinterInfoService.init(connectionSource);

            // These two DAOs are created here rather than by a service. They are kept in public
            // static fields shared by all callers.
            printerCustomDao     = DaoManager.createDao(connectionSource, PrinterCustom.class);
            //init printerInfo table
            TableUtils.createTableIfNotExists(connectionSource, PrinterInfo.class);
            //init printerCustom table
            TableUtils.createTableIfNotExists(connectionSource, PrinterCustom.class);

            cameraDao       = DaoManager.createDao(connectionSource, Camera.class);
            //init camera table
            TableUtils.createTableIfNotExists(connectionSource, Camera.class);

        } catch (SQLException e) {
            // Rethrown unchanged, so the caller sees the first SQL failure.
            throw e;
        }
    }

}
