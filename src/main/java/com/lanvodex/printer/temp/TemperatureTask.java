/*
 * Runs a fixed-delay background job that polls each connected printer's temperature and sends it
 * as a temperature status message, then reports progress for print jobs that are not paused. Each
 * run sends an M105-style query through the printer's SerialConnection. It then reads back
 * whatever the connection's TemperatureTracker holds, builds a JSON TemperatureMsg tagged with the
 * active print job, and hands the encoded message to ClientOutboundMessageService.
 * scheduleTemperatureTask must be called to start the job.
 */
package com.lanvodex.printer.temp;

import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.Netty.Message.Status.StatusTemperature;
import com.lanvodex.Netty.Message.Status.Temperature.TemperatureElement;
import com.lanvodex.Netty.Message.Status.Temperature.TemperatureMsg;
import com.lanvodex.Netty.NettyUtil.ToolUtil;
import com.lanvodex.device.DeviceService;
import com.lanvodex.printer.PrintJob;
import com.lanvodex.printer.PrintJobService;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.printer.SerialConnection;
import com.lanvodex.printer.commandHandlers.specific.MarlinGetTempHandler;
import com.lanvodex.printer.communications.PrintJobExecutor;
import com.lanvodex.printer.communications.PrintStatus;
import com.lanvodex.printer.print.PrintingProgress;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TemperatureTask {

    private static final Logger logger = LogManager.getLogger(TemperatureTask.class);

    private static final int reconnectAttempts = 3;

    /**
     * A single thread runs every execution, so two runs never overlap and each printer's
     * query/report pair happens in sequence.
     */
    private static final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    public static final int TEMP_TASK_INTERVAL = 5; //seconds

    public static void scheduleTemperatureTask() {
        // The first run starts after 1 second, and each later run starts 5 seconds after the
        // previous one finishes. A new TemperatureTask is made per run, so no instance state
        // carries between runs.
        scheduledExecutorService.scheduleWithFixedDelay(() -> new TemperatureTask().runTask(), 1, TEMP_TASK_INTERVAL, TimeUnit.SECONDS);
    }

    private void runTask() {
        //for connected printers send MarlinGetTempHandler
        //catch response and send message to cloud with STATUS TEMPERATURE
        PrinterService printerService = new PrinterService();
        DeviceService deviceService = new DeviceService();

        List<String> connectedPrinters = SerialConnection.getConnectedPrinterUUIDs();

        for (String printerUUID : connectedPrinters){
            // The try sits inside the loop, so a failure on one printer is logged and the
            // remaining printers are still reported.
            try {
                String deviceUUID = deviceService.getDevice().getDeviceUUID();
                SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

                // A missing reply only logs a warning; the status below is still built from the
                // tracker's last stored readings, which may be stale.
                if (!conn.tryToSendCommand(new MarlinGetTempHandler())){
                    logger.warn("No response " + printerUUID + " sending M105");
                }
                StatusTemperature statTemp = generateStatusTemperature(printerUUID);



                String msg = MessageBuilder.buildTCPMessage(deviceUUID, MessageType.STATUS_TEMPERATURE, MessageBuilder.buildStatusTemperature(statTemp));
                ClientOutboundMessageService.sendProtobufString(msg);
            } catch (Throwable e) {
                logger.warn("Temperature task: ",e);
            }
        }

        //update printing progress if printing
        for (PrintJobExecutor executor : PrintJobExecutor.getAllExecutors()) {
            try {
                // Paused jobs are skipped. A job or status that is null throws here, which is
                // caught per executor so the other executors are still reported.
                if (!executor.getPrintJob().getPrintStatus().equals(PrintStatus.paused)) {
                    PrintingProgress printProgress = executor.getPrintProgress();
                    if(printProgress != null) {
                        printProgress.reportPrintingProgress();
                    }
                }
            } catch (Throwable e) {
                logger.warn("Printing progress task: ",e);
            }
        }
    }

    /**
     * Builds the payload from stored tracker readings without talking to the printer. The print
     * UUID is set only when an active job exists for this printer, otherwise it is null. A
     * SQLException from the job lookup propagates to the caller.
     */
    public static StatusTemperature generateStatusTemperature(String printerUUID) throws SQLException {
        StatusTemperature statTemp = new StatusTemperature();
        statTemp.setPrinterUUID(printerUUID);
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);
        PrintJob job = (new PrintJobService()).getActivePrintJobFromPrinterUUID(printerUUID);
        List<TemperatureElement> elements = conn.getTemperatureTracker().getTemperatureElements();

        TemperatureMsg tempMsg;
        if (job != null) {
            tempMsg = new TemperatureMsg(printerUUID, job.getPrintUUID(), ToolUtil.getCurrentUTCTimeStampString(), elements);
        } else {
            tempMsg = new TemperatureMsg(printerUUID, null, ToolUtil.getCurrentUTCTimeStampString(), elements);
        }

        statTemp.setJsonMessage(TemperatureMsg.toJson(tempMsg));

        return statTemp;
    }

}
