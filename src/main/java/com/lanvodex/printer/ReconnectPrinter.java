/*
 * Background thread that reconnects every stored printer with a recorded usbKernel. It queries the
 * printer DAO for rows whose usbKernel column is not null. For each one it resolves a TTY from the
 * kernel and asks PrinterService to connect with the "AUTO" argument. A failed printer is logged
 * and the loop moves on to the next.
 */
package com.lanvodex.printer;

import com.lanvodex.exceptions.BaudRateException;
import com.lanvodex.exceptions.ComPortNotFoundException;
import com.lanvodex.exceptions.ComPortOccupiedException;
import com.fazecast.jSerialComm.SerialPortIOException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ReconnectPrinter extends Thread {
    private final Logger logger = LogManager.getLogger(ReconnectPrinter.class);
    /**
     * Static, so each new instance replaces the DAO used by every instance.
     */
    private static Dao<Printer, String> printerDao;

    public ReconnectPrinter(Dao<Printer, String> printerDao) {
        ReconnectPrinter.printerDao = printerDao;
    }

    @Override
    public void run() {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        try {
            queryBuilder.where().isNotNull("usbKernel");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Printer> printers = null;
        try {
            printers = queryBuilder.query();
        } catch (SQLException e) {
            logger.error("Failed to query the printers to reconnect", e);
            // Returning here keeps printers from being null in the loop below.
            return;
        }
        PrinterService ps = new PrinterService();

        for (int i = 0; i < printers.size(); i++) {
            // Errors are caught per printer, so one failed reconnect does not stop the others.
            try {
                logger.info("Connecting printer " + printers.get(i).getPrinterUUID() + " | " + printers.get(i).getKernel());
                ps.connectPrinter(printers.get(i).getPrinterUUID(), ps.findTTY(printers.get(i).getKernel()), "AUTO");
            } catch (SerialPortIOException | SQLException | InterruptedException | BaudRateException | ComPortNotFoundException | ComPortOccupiedException e) {
                logger.error("Failed to reconnect printer " + printers.get(i).printerUUID + e);
            }
        }
    }
}
