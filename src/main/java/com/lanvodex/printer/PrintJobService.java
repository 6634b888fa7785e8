/*
 * Manages print jobs stored through a static ORMLite DAO and drives their start, stop, pause and
 * resume, one print per printer. The static init must run before anything else: it creates the
 * table if needed and turns any row left printing or paused into stopped. startPrintJob refuses a
 * printer already printing, builds a G-code path confined to the download folder, inserts the row,
 * creates the shared TriggerTask and hands off to PrintJobExecutor. Stop, pause and resume take
 * the job from the printer's executor, send AI label events through that trigger when AI is
 * enabled, then act on the status. The save methods write the in-memory job back to its row, and
 * the report methods send rows as InfoPrintJob messages.
 */
package com.lanvodex.printer;

import com.lanvodex.Config;
import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Message.Information.InfoPrintJob;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.device.DeviceService;
import com.lanvodex.exceptions.PrinterBusyException;
import com.lanvodex.monitor.TriggerTask;
import com.lanvodex.printer.communications.PrintJobExecutor;
import com.lanvodex.printer.communications.PrintStatus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 *
 * Deals with one print per printer.
 *
 */
public class PrintJobService {

    private static Logger logger = LogManager.getLogger(PrintJobService.class);
    /**
     * Shared by every instance; stays null until init has run.
     */
    private static Dao<PrintJob, String> printJobsDao;

    private AISettings aiSettings;
    /**
     * Set by each startPrintJob call to the newest TriggerTask; stop, pause and resume use this
     * one object whatever printer UUID they receive.
     */
    private static TriggerTask trigger;

    public PrintJobService(){
        // The settings object is fetched once here and kept for this instance's lifetime.
        aiSettings = new AISettings().getAiSettings();
    }

    public static void init(ConnectionSource connSrc) throws SQLException {
        printJobsDao = DaoManager.createDao(connSrc, PrintJob.class);
        TableUtils.createTableIfNotExists(connSrc, PrintJob.class);

        //set all non stopped print jobs to stopped
        UpdateBuilder<PrintJob, String> updateBuilderPrintJob = printJobsDao.updateBuilder();
        // Rows left printing or paused from before this start become stopped, so
        // getActivePrintJobFromPrinterUUID returns null for every printer until a new job starts.
        updateBuilderPrintJob.where().eq(PrintJob.COL_PRINT_STATUS, PrintStatus.printing).or()
                .eq(PrintJob.COL_PRINT_STATUS, PrintStatus.paused);
        updateBuilderPrintJob.updateColumnValue(PrintJob.COL_PRINT_STATUS, PrintStatus.stopped);
        updateBuilderPrintJob.update();
    }

    /**
     * get print job by print job uuid
     */
    public PrintJob getPrintJob(String printUUID) throws SQLException {
        QueryBuilder<PrintJob, String> queryBuilder = printJobsDao.queryBuilder();
        queryBuilder.where().eq(PrintJob.COL_PRINT_UUID, printUUID);
        List<PrintJob> queryRes = queryBuilder.query();
        // Returns null when no row matches; since the print UUID is the primary key there is at
        // most one.
        if (queryRes.isEmpty())
            return null;
        return queryRes.get(0);
    }


    /**
     * get print job from printer uuid
     * printer can only have 1 concurrent print
     */
    public PrintJob getActivePrintJobFromPrinterUUID(String printerUUID) throws SQLException {
        QueryBuilder<PrintJob, String> queryBuilder = printJobsDao.queryBuilder();
        // Only jobs in the printing state match, so a paused job is not returned; if several rows
        // matched, the first one the query returns is used.
        queryBuilder.where().eq(PrintJob.COL_PRINTER_UUID, printerUUID).and()
                .eq(PrintJob.COL_PRINT_STATUS, PrintStatus.printing);
        List<PrintJob> queryRes = queryBuilder.query();
        if (queryRes.isEmpty())
            return null;
        return queryRes.get(0);
    }

    public PrintJob createNewEntry(PrintJob job) throws SQLException {
        // If a row with this print UUID already exists it is returned as stored and not
        // overwritten.
        return printJobsDao.createIfNotExists(job);
    }

    public void reportInfoPrintJob(String printUUID) throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        // An unknown print UUID gives a null job, which makes generateInfoPrintJob throw a
        // NullPointerException.
        InfoPrintJob infoPrintJob = getInfoPrintJob(printUUID, deviceUUID);
        String msg = MessageBuilder.buildTCPMessage(deviceUUID, MessageType.INFO_PRINT_JOB,
                MessageBuilder.buildInfoPrintJobMessage(infoPrintJob));
        ClientOutboundMessageService.sendProtobufString(msg);
    }

    public void reportAllInfoPrintJob() throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        // One message is sent per stored job, whatever its status, in the order the query returns
        // them.
        List<InfoPrintJob> infos = getAllInfoPrintJob(deviceUUID);
        for (InfoPrintJob info : infos) {
            String msg = MessageBuilder.buildTCPMessage(deviceUUID, MessageType.INFO_PRINT_JOB,
                    MessageBuilder.buildInfoPrintJobMessage(info));
            ClientOutboundMessageService.sendProtobufString(msg);
        }
    }

    private InfoPrintJob getInfoPrintJob(String printUUID, String deviceUUID) throws SQLException {
        PrintJob job = getPrintJob(printUUID);
        return this.generateInfoPrintJob(job, deviceUUID);
    }

    // Get all PrintJob and transform to Info Message format
    private List<InfoPrintJob> getAllInfoPrintJob(String deviceUUID) throws SQLException {
        QueryBuilder<PrintJob, String> queryBuilder = printJobsDao.queryBuilder();
        List<PrintJob> jobs = queryBuilder.query();
        List<InfoPrintJob> infos = new ArrayList<>();
        for (PrintJob job : jobs) {
            infos.add(this.generateInfoPrintJob(job, deviceUUID));
        }
        return infos;
    }


    // transforms a PrintJob model to the InfoPrintJob message format
    private InfoPrintJob generateInfoPrintJob(PrintJob job, String deviceUUID) {
        InfoPrintJob infoPrintJob = new InfoPrintJob();
        infoPrintJob.setPrintUUID(job.getPrintUUID());
        infoPrintJob.setDeviceUUID(deviceUUID);
        infoPrintJob.setPrinterUUID(job.getPrinterUUID());
        infoPrintJob.setGcodeFileKey(job.getGcodePath()); // stores the local gcode path
        infoPrintJob.setPrintStatus(job.getPrintStatus().name());
        return infoPrintJob;
    }

    /**
     *
     * @param gcodeFileKey file name, without extension, of the downloaded gcode file
     */
    public void startPrintJob(String printerUUID, String gcodeFileKey, String printUUID, String gcodeLink) throws IOException, SQLException {
        Printer printer = (new PrinterService()).getPrinter(printerUUID);
        // Only the printing status blocks a start; a printer in any other status is accepted.
        if (printer.getPrinterStatus() == PrinterStatus.printing) {
            throw new PrinterBusyException("Printer is already printing a file");
        }

        // The key is appended directly, so the configured folder must end with a separator; with a
        // folder of /data/gcode/ and key part1 this gives /data/gcode/part1.gcode.
        String localGcodePath = Config.downloadedGcodePath + gcodeFileKey + ".gcode";
        // Runs before the row is inserted, so a rejected key leaves no row and no executor behind.
        checkInsideGcodeFolder(localGcodePath);
        PrintJob job = new PrintJob(localGcodePath, printUUID, printer.getPrinterUUID());
        createNewEntry(job);

        // Start trigger, first arg is the print job, the 2nd is the label
        trigger = new TriggerTask(job, "0");

        // start the executor
        PrintJobExecutor.startPrintJob(printer, job, gcodeLink, localGcodePath, trigger);
    }

    /**
     * Both paths are made absolute and normalized before comparing, so a key such as ../x, giving
     * /data/gcode/../x.gcode, becomes /data/x.gcode and is refused. Path.startsWith compares whole
     * name elements, so /data/gcodeX is not inside /data/gcode; a path equal to the folder itself
     * is refused too.
     */
    private static void checkInsideGcodeFolder(String localGcodePath) throws IOException {
        try {
            Path base = Paths.get(Config.downloadedGcodePath).toAbsolutePath().normalize();
            Path target = Paths.get(localGcodePath).toAbsolutePath().normalize();
            if (!target.startsWith(base) || target.equals(base)) {
                throw new IOException("Gcode file path is outside the download folder: " + localGcodePath);
            }
        } catch (InvalidPathException e) {
            // Malformed path strings are reported as IOException as well, so callers handle one
            // exception type.
            throw new IOException("Invalid gcode file path: " + localGcodePath, e);
        }
    }

    public void stopPrintJob( String printerUUID) throws SQLException {
        PrintJobExecutor executor = PrintJobExecutor.getPrintJobExecutor(printerUUID);
        PrintJob job = executor.getPrintJob();
        if (aiSettings.getAiEnable()) {
            // Stop AI and add end print to label
            trigger.setEvent("5"); // label end print
            trigger.runTask();   // Call run
            TriggerTask.stop(); // Stop timer
        }
        // The status is set before tryStopJob is called and is not saved to the table here.
        job.setPrintStatus(PrintStatus.stopped);
        executor.tryStopJob();
    }

    /**
     * Pauses the current print job
     */
    public void pausePrintJob(String printerUUID) {
        PrintJobExecutor executor = PrintJobExecutor.getPrintJobExecutor(printerUUID);
        PrintJob job = executor.getPrintJob();

        if (aiSettings.getAiEnable()) {
            trigger.setEvent("2"); // label paused print
            trigger.runTask();   // Call run
            TriggerTask.stop(); // Stop timer
        }

        // A stopped job keeps its stopped status; only the status changes here and no executor
        // method is called.
        if (! job.getPrintStatus().equals(PrintStatus.stopped)) {
            job.setPrintStatus(PrintStatus.paused);
        }
    }

    /**
     * Resumes a paused/in-progress print job
     */
    public void resumePrintJob(String printerUUID) throws SQLException {
        PrintJobExecutor executor = PrintJobExecutor.getPrintJobExecutor(printerUUID);
        PrintJob job = executor.getPrintJob();
        if (aiSettings.getAiEnable()){
            // The resume label is sent first, then the current label is set back to print before
            // the timer restarts.
            trigger.sendEvent("3"); // label resume
            trigger.setEvent("1"); // label print
            TriggerTask.start();
        }
        // A stopped job is not continued even though the AI trigger was restarted above.
        if (!job.getPrintStatus().equals(PrintStatus.stopped)) {
            executor.continueJob();
        }
    }

    /**
     * Used for saving the parameters of the print job together with its status
     */
    public void savePrintJobData(PrintJob job) throws SQLException {
        UpdateBuilder<PrintJob, String> updateBuilder = printJobsDao.updateBuilder();
        // Matches by primary key; if no row has this print UUID nothing is updated and no error is
        // raised.
        updateBuilder.where().eq(PrintJob.COL_PRINT_UUID, job.getPrintUUID());
        // Writes status, lines processed, layer, Z value and the absolute flag; the G-code path
        // and printer UUID stay as first stored.
        updateBuilder.updateColumnValue(PrintJob.COL_PRINT_STATUS, job.getPrintStatus());
        updateBuilder.updateColumnValue(PrintJob.COL_LINES_PROCESSED, job.getLinesProcessed());
        updateBuilder.updateColumnValue(PrintJob.COL_CURRENT_LAYER, job.getCurrentLayer());
        updateBuilder.updateColumnValue(PrintJob.COL_CURRENT_ZVAL, job.getCurrentZVal());
        updateBuilder.updateColumnValue(PrintJob.COL_ABSOLUTE_POSITION, job.isAbsPos());
        updateBuilder.update();
    }

    /**
     * Saves the print job status
     */
    public void savePrintJobStatus(PrintJob job) throws SQLException {
        // Writes only the status column, leaving progress and position values as last saved.
        UpdateBuilder<PrintJob, String> updateBuilder = printJobsDao.updateBuilder();
        updateBuilder.where().eq(PrintJob.COL_PRINT_UUID, job.getPrintUUID());
        updateBuilder.updateColumnValue(PrintJob.COL_PRINT_STATUS, job.getPrintStatus());
        updateBuilder.update();
    }
}
