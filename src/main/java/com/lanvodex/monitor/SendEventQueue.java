/*
 * Static single-consumer queue that sends event messages in the background. put adds to an
 * unbounded queue. start sets up BuildAndSendEventWithPicture and schedules one thread that takes
 * at most one message per run, sends it and then reports print progress for that message's
 * printer. stop shuts the thread down, waits up to 30 seconds, sends what is left on the caller's
 * thread and tears the sender down. stop relies on start having created the executor.
 */
package com.lanvodex.monitor;

import com.lanvodex.printer.communications.PrintJobExecutor;
import com.lanvodex.tcp.commands.camera.BuildAndSendEventWithPicture;

import java.sql.SQLException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SendEventQueue {


    /**
     * Static, so every instance and the scheduled task share this one queue; unbounded, so add
     * never fails for lack of capacity.
     */
    private static BlockingQueue<EventMessage> queue = new LinkedBlockingQueue<>();
    private static ScheduledExecutorService scheduledExecutorService;
    private static final Logger logger = LogManager.getLogger(SendEventQueue.class);

    public static void put(EventMessage eventMessage) {

        // add throws NullPointerException for a null message; the catch logs it instead of passing
        // it to the caller.
        try {
            queue.add(eventMessage);
        } catch (Exception e) {
            logger.error("Failed to queue message",e);
        }

    }


    public static void start() {

        try {
            logger.info("Starting Queue");
            BuildAndSendEventWithPicture.setup();
            // A repeated start shuts the old scheduler down so only one consumer drains the queue;
            // shutdown lets a send already in progress finish.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // With a fixed delay, each poll starts one second after the previous send returns, so
            // at most one message goes out per second plus send time.
            scheduledExecutorService.scheduleWithFixedDelay(() -> {
                try {
                    BlockingQueue<EventMessage> queue = new SendEventQueue().getQueue();
                    EventMessage eventMessage = queue.poll();
                    if (eventMessage != null) {
                        boolean messageSent = new SendEventQueue().sendMessage(eventMessage);
                        if (messageSent) {
                            logger.info("Sending: deviceUUID:" + eventMessage.getDeviceUUID() + " event:" + eventMessage.getEvent() + " message:" + eventMessage.getMessage());
                            logger.info("Message sent");
                        } else {
                            logger.error("Failed to send message");
                        }
                    }
                } catch (Exception e) {
                    // An exception that escaped the task would cancel every later run of
                    // scheduleWithFixedDelay, so it is caught here.
                    e.printStackTrace();
                }
            }, 1, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            logger.error("Failed to start SendEventQueue", e);
        }
    }


    public static void stop() {
        scheduledExecutorService.shutdown();
        try {
            // finish the message being sent and send those still queued before the channel closes
            scheduledExecutorService.awaitTermination(30, TimeUnit.SECONDS);
            EventMessage eventMessage;
            // Leftover messages go straight to the sender, without the progress report that
            // sendMessage adds.
            while ((eventMessage = queue.poll()) != null) {
                BuildAndSendEventWithPicture.buildAndSendRequest(eventMessage.getDeviceUUID(), eventMessage.getEvent(), eventMessage.getMessage());
            }
        } catch (InterruptedException e) {
            logger.error("Interrupted while sending queued events", e);
        }
        // Runs after the drain, and also after an interruption.
        BuildAndSendEventWithPicture.teardown();

    }

    /**
     * Progress is reported whether or not the send succeeded; any exception here reaches the catch
     * in the scheduled task.
     */
    public boolean sendMessage(EventMessage eventMessage) throws SQLException {
        boolean messageSent = BuildAndSendEventWithPicture.buildAndSendRequest(eventMessage.getDeviceUUID(), eventMessage.getEvent(), eventMessage.getMessage());
        logger.info("Sending STATUS_PRINT_PROGRESS");
        PrintJobExecutor.getPrintJobExecutor(eventMessage.getPrinterUUID()).getPrintProgress().reportPrintingProgress();
        return messageSent;
    }


    /**
     * Returns the shared static queue itself, not a copy.
     */
    public BlockingQueue<EventMessage> getQueue() {
        return queue;
    }


}
