/*
 * Runs one print job per printer on its own thread. On a fresh start it downloads the gcode, then
 * streams each non-comment line to the printer's serial connection through a handler. It records
 * how many lines were sent, so a paused job can resume where it stopped. A static map keyed by
 * printer UUID holds the active executors, and a per-instance lock keeps a running loop and a
 * direct stop apart. Status changes on the shared PrintJob are checked after each line: a pause
 * saves and exits, while a stop, finish or error ends in stopJob.
 */
package com.lanvodex.printer.communications;

import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.exceptions.PrintJobNotActiveException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.monitor.SendEventQueue;
import com.lanvodex.monitor.TriggerTask;
import com.lanvodex.printer.PrintJob;
import com.lanvodex.printer.PrintJobService;
import com.lanvodex.printer.Printer;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.printer.PrinterStatus;
import com.lanvodex.printer.SerialConnection;
import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinAutoHomeHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinSetTempHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinWaitTempHandler;
import com.lanvodex.printer.commands.HeatingElement;
import com.lanvodex.printer.print.PrintingProgress;
import com.lanvodex.printer.temp.PrinterTarget;
import com.lanvodex.util.S3FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PrintJobExecutor implements Runnable{

    private static final Logger logger = LogManager.getLogger(PrintJobExecutor.class);

    private final Lock lock; //used to prevent the threaded method from running multiple instances
    private final PrintJob printJob;
    private final ConsoleBuffer consoleBuffer;
    /**
     * Created only on a fresh start, so it stays null when no fresh run got that far; stopJob
     * checks for this.
     */
    private PrintingProgress progress;
    private boolean isHeating = false;
    private String gcodeLink;
    private String localGcodePath;
    /**
     * Holds the latest hotend and bed targets, parsed from M104/M109 and M140/M190 lines as they
     * are sent.
     */
    private PrinterTarget printerTarget = new PrinterTarget();
    private AISettings aiSettings;

    /**
     * Marks the printer as printing and reports both printer and job, then starts a thread on this
     * object, so streaming begins as soon as construction ends.
     */
    public PrintJobExecutor(PrintJob printJob, String gcodeLink, String localGcodePath) throws FileNotFoundException, SQLException {

        this.aiSettings = new AISettings().getAiSettings();
        this.lock = new ReentrantLock();
        this.printJob = printJob;
        this.consoleBuffer = new ConsoleBuffer();
        this.gcodeLink = gcodeLink;
        this.localGcodePath = localGcodePath;

        //report printer and job as being printing
        PrinterService printerService = new PrinterService();
        printerService.setPrinterStatus(printJob.getPrinterUUID(), PrinterStatus.printing);
        printerService.reportInfoPrinter(printJob.getPrinterUUID());

        PrintJobService printJobService = new PrintJobService();
        printJobService.reportInfoPrintJob(printJob.getPrintUUID());

        //start print job as new thread
        new Thread(this).start();
    }

    /**
     * Resumes a paused job on a new thread of this same executor; run skips every line up to the
     * saved linesProcessed count and keeps the existing progress object.
     */
    public void continueJob() throws SQLException {
        printJob.setPrintStatus(PrintStatus.printing);
        new PrintJobService().savePrintJobStatus(printJob);

        PrintJobService printJobService = new PrintJobService();
        printJobService.reportInfoPrintJob(printJob.getPrintUUID());
        //start print job as new thread
        new Thread(this).start();
    }

    /**
     * Stops the job only when no streaming thread holds the lock; while one does, this does
     * nothing, and the loop stops only once the job's status reads stopped.
     */
    public void tryStopJob() throws SQLException {

        if(lock.tryLock()){
            try {
                stopJob();
            } finally {
                lock.unlock();
            }
        }

    }

    /**
     * This method is threaded, and processes the gcode file through to the printer.
     * On a fresh job the gcode file is downloaded first; a continued job skips the lines already processed.
     *
     * The file is processed through into the SerialConnection where a handler is picked based on instruction
     * the print progress is also updated and analyzed throughout the transcription of the gcode
     */
    public void run() {
        if(lock.tryLock()) {
            Scanner scanner = null;
            try {
                // A count of zero marks a fresh start, which downloads the file and creates
                // progress tracking; a resumed run skips both.
                if(printJob.getLinesProcessed() == 0) {
                    S3FileUtil fileManager = new S3FileUtil();
                    fileManager.downloadFromS3Url(gcodeLink, localGcodePath);
                    progress = new PrintingProgress(printJob);
                    if (aiSettings.getAiEnable()) {
                        triggerTask.sendEvent("0");
                    }
                }
                scanner = new Scanner(new File(printJob.getGcodeFilePath()));

                SerialConnection conn = SerialConnection.getSerialConnection(printJob.getPrinterUUID());
                conn.setConsoleBuffer(consoleBuffer);

                // Counts every raw line, blank and comment lines included, so it lines up with the
                // count stored in linesProcessed.
                int lineNum = 0;

                logger.info("AI Settings Trigger: " + aiSettings.getAiEnable());
                if (aiSettings.getAiEnable()) {
                    // Every run, fresh or resumed, sets event "1" and starts the shared trigger
                    // task when AI is enabled.
                    triggerTask.setEvent("1");
                    triggerTask.start();
                }

                while (scanner.hasNextLine()) {
                    String line = stripComments(scanner.nextLine());
                    lineNum++;

                    if (printJob.getLinesProcessed() < lineNum && !line.isEmpty()) {

                        String gcode = line + "\n";

                        if (gcode.contains("M104") || gcode.contains("M109")) {
                            // The temperature is the text after the first S or R, up to
                            // whitespace: "M104 S200" gives 200 and "M109 R215" gives 215. A value
                            // such as "200.0" fails parseInt and ends the job through the catch
                            // below.
                            printerTarget.setHotendTemp(Integer.parseInt(gcode.split("[SR]")[1].split("\\s")[0]));
                        }
                        if (gcode.contains("M140") || gcode.contains("M190")) {
                            printerTarget.setBedTemp(Integer.parseInt(gcode.split("[SR]")[1].split("\\s")[0]));
                        }

                        //pick the handler based on command
                        MarlinDefaultHandler handler;
                        // Only M109 and M190 get the wait handler, which also receives this
                        // executor; every other line goes through the default handler.
                        if (!gcode.contains("M109") && !gcode.contains("M190")) {
                            handler = new MarlinDefaultHandler(gcode); // no specific handling
                        } else {
                            handler = new MarlinWaitTempHandler(gcode, this); //wait for temp
                        }
                        conn.waitToSendCommand(handler);

                        // Recorded after the line is handed to the connection, so a resume starts
                        // at the next line rather than resending this one.
                        printJob.setLinesProcessed(lineNum);

                        // At this point progress comes either from the fresh-start branch or from
                        // an earlier run of this executor.
                        progress.analyzeLine(line);

                        // Status is polled after every sent line because other threads change it
                        // on the shared PrintJob; returning here still runs the finally block,
                        // which releases the lock so continueJob can start a new run.
                        if (printJob.getPrintStatus() == PrintStatus.paused) {
                            //handling print pause
                            pauseJob();
                            return;
                        } else if (printJob.getPrintStatus() == PrintStatus.stopped) {
                            logger.info("Print job stopped, homing XY axis");
                            // The X and Y axes are homed one at a time before the cleanup in
                            // stopJob.
                            conn.waitToSendCommand(new MarlinAutoHomeHandler("X"));
                            conn.waitToSendCommand(new MarlinAutoHomeHandler("Y"));
                            stopJob();
                            return;
                        }
                    }
                }
                // End trigger as task is finished
                printJob.setPrintStatus(PrintStatus.finished);
                // Reached only after the whole file was sent without a pause or stop, and the
                // status was already set to finished.
                if (aiSettings.getAiEnable()) {
                    triggerTask.setEvent("4");
                    triggerTask.runTask();
                    triggerTask.stop();
                }
                stopJob();

            } catch (Throwable e) {
                // Any failure, such as a download error, a missing file or a bad temperature
                // value, marks the job stopped and runs the same cleanup; a failure inside that
                // cleanup is only logged.
                logger.error("", e);
                try {
                    printJob.setPrintStatus(PrintStatus.stopped);
                    stopJob();
                } catch (Throwable f) {
                    logger.error("", f);
                }
            } finally {
                if (scanner != null) {
                    scanner.close();
                }

                // Always released, whether the loop finished, paused, stopped or failed.
                lock.unlock();
                logger.info("Print job " + printJob.getPrintUUID() + " - Execution thread has released lock");
            }
        } else {
            // Another thread of this executor still holds the lock, so this run does nothing.
            logger.error("Print job "+printJob.getPrintUUID()+" - Already running!");
        }

    }

    /**
     * Unregisters the job first, so lookups by printer UUID fail from then on, and stops the event
     * queue; it then saves the job, cools the heaters and reports printer, progress and job state.
     */
    private void stopJob() throws SQLException {
        //remove form list of currently ongoing print jobs
        removePrintJob(printJob.getPrinterUUID());
        SendEventQueue.stop();

        //set data for printer and job in server in DB
        PrinterService printerService = new PrinterService();
        PrintJobService printJobService = new PrintJobService();
        printJobService.savePrintJobData(printJob);

        try {
            SerialConnection conn = SerialConnection.getSerialConnection(printJob.getPrinterUUID());

            //turn off heating bed, extruder, default tool
            try {
                // Sets the bed and E1 (tool T0) to 0; a failure here is only logged, and the
                // printer is still marked connected.
                conn.waitToSendCommand(new MarlinSetTempHandler(HeatingElement.B, 0));
                conn.waitToSendCommand(new MarlinSetTempHandler(HeatingElement.E1, 0));
            }  catch (Exception e) {
                logger.error("Error cooling down printer "+printJob.getPrinterUUID()+" when the print job "+printJob.getPrintUUID()+" has stopped/finished: ", e);
            }

            printerService.setPrinterStatus(printJob.getPrinterUUID(), PrinterStatus.connected);
        } catch (PrinterNotFoundException e){
            // getSerialConnection found no printer, so it is recorded as disconnected and no
            // cooling commands were sent.
            printerService.setPrinterStatus(printJob.getPrinterUUID(), PrinterStatus.disconnected);
        }

        printerService.reportInfoPrinter(printJob.getPrinterUUID());
        // progress is null when no fresh run got far enough to create it.
        if (progress != null) {
            progress.reportPrintingProgress();
        }
        printJobService.reportInfoPrintJob(printJob.getPrintUUID());

        if (progress != null) {
            // Streams end last, after the final progress report has been sent.
            progress.endStreams();
        }
    }


    /**
     * Only saves and reports the job; the printer status stays printing, and the job stays in
     * activeJobs, so continueJob can still find it.
     */
    private void pauseJob() throws SQLException {

        PrintJobService printJobService = new PrintJobService();
        printJobService.savePrintJobData(printJob);
        printJobService.reportInfoPrintJob(printJob.getPrintUUID());
    }

    public String stripComments(String line){
        // Keeps the text before the first semicolon, trimmed: "G1 X10 ; move" gives "G1 X10", and
        // a comment-only line gives an empty string that run skips.
        return line.split(";", 2)[0].trim();
    }

    public PrintJob getPrintJob() {
        return this.printJob;
    }

    public PrintingProgress getPrintProgress(){ return this.progress; }

    public ConsoleBuffer getConsoleBuffer(){ return this.consoleBuffer; }

    public boolean isHeating() {
        return isHeating;
    }

    public void setHeating(boolean heating) {
        isHeating = heating;
    }

    //print job manager features

   private static final Map<String, PrintJobExecutor> activeJobs = new ConcurrentHashMap<>();
    /**
     * Shared by every executor; each startPrintJob call replaces it, so running jobs use whichever
     * trigger was passed most recently.
     */
    private static TriggerTask triggerTask;

    /**
     * The constructor has already started the job's thread before the executor is put in the map,
     * and a second job for the same printer replaces the earlier entry.
     */
    public static void startPrintJob(Printer printer, PrintJob job, String gcodeLink, String localGcodePath, TriggerTask trigger) throws FileNotFoundException, SQLException {
        triggerTask = trigger;
        PrintJobExecutor executor = new PrintJobExecutor(job, gcodeLink, localGcodePath);
        activeJobs.put(printer.getPrinterUUID(), executor);
    }

    /**
     * Throws PrintJobNotActiveException rather than returning null when the printer has no
     * registered job.
     */
    public static PrintJobExecutor getPrintJobExecutor(String printerUUID) {
        PrintJobExecutor executor = activeJobs.get(printerUUID);

        if (executor == null) {
            throw new PrintJobNotActiveException("No active print job for printer with UUID: " + printerUUID);
        }

        return executor;
    }

    /**
     * Returns a copy, so callers can iterate while jobs are being added or removed.
     */
    public static List<PrintJobExecutor> getAllExecutors(){
        return new ArrayList<>(activeJobs.values());
    }

    private static void removePrintJob(String printerUUID){
        activeJobs.remove(printerUUID);
    }
}
