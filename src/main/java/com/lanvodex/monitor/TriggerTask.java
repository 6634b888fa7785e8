/*
 * Queues print-info events at a fixed interval while AI monitoring is on. printJob, event, the
 * scheduler and threadRunning are static, so every instance and scheduled run shares them. The
 * two-argument constructor must run first, because it sets printJob and event and starts
 * SendEventQueue. start schedules runTask every getEventTrigger seconds after a 3-second delay,
 * and each run builds a message from printJob and puts it on SendEventQueue. update starts or
 * stops that schedule from the print status and the AI flag, sending event 0 on start and 5 on
 * stop.
 */
package com.lanvodex.monitor;

import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.device.DeviceService;
import com.lanvodex.printer.PrintJob;
import com.lanvodex.printer.communications.PrintStatus;
import com.lanvodex.tcp.commands.Device;

import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TriggerTask {
    private static final Logger logger = LogManager.getLogger(TriggerTask.class);
    public static int TRIGGER_INTERVAL = 10;
    private static ScheduledExecutorService scheduledExecutorService;
    private static boolean aiEnable;
    private static PrintJob printJob;
    private static String event;
    private DeviceService deviceService = new DeviceService();
    /**
     * Runs at each construction, so every scheduled run creates a new DeviceService and looks the
     * device up again.
     */
    private Device device = deviceService.getDevice();
    /**
     * Keeps start from scheduling a second thread; it is set only after scheduling succeeds and is
     * cleared by stop.
     */
    private static Boolean threadRunning = false;

    public TriggerTask() throws SQLException {
    }


    /**
     * The assignments go to static fields, so the job and event apply to all instances and
     * scheduled runs.
     */
    public TriggerTask(PrintJob printJob, String event) throws SQLException {
        SendEventQueue.start();
        this.printJob = printJob;
        this.event = event;

    }

    public static void start() {
        try {
            logger.info("Trigger Inverval " + AISettings.getAiSettings().getEventTrigger() + " seconds");
            if (!threadRunning) {
                logger.info("Start trigger thread");
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                // The interval is read once here, so a changed AI setting applies only after stop
                // and start.
                scheduledExecutorService.scheduleWithFixedDelay(() -> {
                    try {
                        new TriggerTask().runTask();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }, 3, AISettings.getAiSettings().getEventTrigger(), TimeUnit.SECONDS);
                threadRunning = true;
            }

        } catch (Exception e) {
            logger.error("Failed to start trigger thread " + e);
            // threadRunning is still false here, so a later start can retry.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
        }
    }


    public void runTask() {

        try {
            logger.info("Creating message description");
            // Reads the static printJob; if none is set, the exception is logged and nothing is
            // queued.
            String message = MessageBuilder.buildPrintInfoMessage(printJob);
            EventMessage eventMessage = new EventMessage(device.getDeviceUUID(), event, message, printJob.getPrinterUUID());
            SendEventQueue.put(eventMessage);
        } catch (Exception e) {
            logger.error("Failed to send message ", e);
        }
    }

    public static void stop() {
        logger.info("Stop trigger thread");

        try {
            // If start never ran, the scheduler is null and this throws; the catch logs it and
            // threadRunning keeps its value.
            scheduledExecutorService.shutdown();
            threadRunning = false;
        } catch (Exception e) {
            logger.error("Failed to stop trigger thread " + e);
        }
    }


    public static void update(boolean ai) {
        aiEnable = ai;
        try {
            try {
                // Probes for a job: a null printJob is rethrown with a clearer message, which the
                // outer catch logs.
                printJob.getPrintStatus();
            } catch (NullPointerException e) {
                throw new NullPointerException("There is currently no active print job");
            }


            // Worked example: while printing, with AI on and the thread running, this block sends
            // 5 and stops. The next check then sees threadRunning false and starts again with 0,
            // so the net effect is a restart.
            if (printJob.getPrintStatus().equals(PrintStatus.printing) && aiEnable && threadRunning) {
                TriggerTask trigger = new TriggerTask();
                trigger.sendEvent("5");
                stop();
            }


            // start's 3-second initial delay lets setEvent switch the shared event to 1 before the
            // first scheduled run, so periodic runs send 1.
            if (printJob.getPrintStatus().equals(PrintStatus.printing) && aiEnable && !threadRunning) {
                TriggerTask trigger = new TriggerTask();
                start();
                trigger.sendEvent("0");
                trigger.setEvent("1");
            } else if (printJob.getPrintStatus().equals(PrintStatus.printing) && !aiEnable && threadRunning) {
                TriggerTask trigger = new TriggerTask();
                trigger.sendEvent("5");
                stop();
            }

        } catch (SQLException e) {
            logger.error("Failed to update " + e);
        } catch (Exception e) {
            logger.error("Failed to update " + e);
        }
    }

    /**
     * Writes the static field, so this changes the event for every instance and the scheduled
     * runs.
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Sends at once on the calling thread, outside the schedule, and leaves this event in place
     * for later runs.
     */
    public void sendEvent(String event) {
        this.event = event;
        runTask();
    }

    public boolean triggerRunning() {
        return threadRunning;
    }


}
