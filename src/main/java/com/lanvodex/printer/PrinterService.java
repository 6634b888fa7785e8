package com.lanvodex.printer;

import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Constant;
import com.lanvodex.Netty.Message.Information.InfoPrinter;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.device.DeviceService;
import com.lanvodex.exceptions.BaudRateException;
import com.lanvodex.exceptions.ComPortNotFoundException;
import com.lanvodex.exceptions.ComPortOccupiedException;
import com.lanvodex.exceptions.PrintJobNotActiveException;
import com.lanvodex.exceptions.PrinterAlreadyExistsException;
import com.lanvodex.exceptions.PrinterBusyException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.monitor.Monitor;
import com.lanvodex.printer.communications.PrintJobExecutor;
import com.lanvodex.processexecutor.ProcessExecutor;
import com.lanvodex.processexecutor.ProcessExecutorListener;
import com.lanvodex.processexecutor.ProcessManagement;
import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortIOException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Stores printers through ORMLite and manages their serial connections, USB kernel codes and
 * INFO_PRINTER reports to the Host.
 */
public class PrinterService {
    private static final Logger logger = LogManager.getLogger(PrinterService.class);
    private static String DELETED_PRINTER_PREFIX = "Deleted Printer ";
    private static Dao<Printer, String> printerDao;
    /**
     * Tried in this order when connectPrinter gets a non-numeric baud rate such as "AUTO".
     */
    private int[] candidates = {115200, 250000, 230400, 57600, 38400, 19200, 9600}; //For AutoDetect.
    private static Dao<Monitor, String> monitorDao;

    /**
     * Must run before the other methods, since printerDao is set here.
     */
    public static void init(ConnectionSource connSrc) throws SQLException {
        printerDao = DaoManager.createDao(connSrc, Printer.class);
        TableUtils.createTableIfNotExists(connSrc, Printer.class);

        //Assume printers are never connected from the beginning
        UpdateBuilder<Printer, String> updateBuilder = printerDao.updateBuilder();
        // Every row is reset because no serial connection survives a restart; usbKernel is kept so
        // ReconnectPrinter can find each printer again.
        updateBuilder.updateColumnValue("printerStatus", PrinterStatus.disconnected)
                .updateColumnValue("comPort", Printer.NO_COMPORT);
        updateBuilder.update();

        // Started only after the reset, because connectPrinter refuses printers that are not
        // disconnected and ports still recorded on a row.
        ReconnectPrinter rp = new ReconnectPrinter(printerDao);
        rp.start();
    }

    /**
     * Gets information on a printer, to be sent out in a protobuf message
     * @param printerUUID
     * @return
     */
    private InfoPrinter getInfoPrinter(String printerUUID) throws SQLException {
        // Deleted printers are included, so a report can still be sent after setDeleted marks one.
        Printer printer = getPrinter(printerUUID, true);
        return generateInfoPrinter(printer);
    }

    /**
     * Sends an INFO_PRINTER protobuf message to the Host containing information about the printer specified by the UUID
     * @param printerUUID the UUID of the printer
     */
    public void reportInfoPrinter(String printerUUID) throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        InfoPrinter infoPrinter = getInfoPrinter(printerUUID);
        String msg = MessageBuilder.buildTCPMessage(deviceUUID,
                MessageType.INFO_PRINTER,
                MessageBuilder.buildInfoPrinterMessage(infoPrinter));
        ClientOutboundMessageService.sendProtobufString(msg);
    }

    /**
     * Sends an INFO_PRINTER protobuf message to the Host for each printer
     */
    public void reportAllInfoPrinter() throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        for (InfoPrinter info : getAllInfoPrinter()) {
            String msg = MessageBuilder.buildTCPMessage(deviceUUID,
                    MessageType.INFO_PRINTER,
                    MessageBuilder.buildInfoPrinterMessage(info));
            ClientOutboundMessageService.sendProtobufString(msg);
        }
    }

    /**
     * Gets a list of protobuf message class InfoPrinter for all printers that are not deleted
     * @return a list of InfoPrinter
     */
    private List<InfoPrinter> getAllInfoPrinter() throws SQLException {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        queryBuilder.where().eq("deleted", false);
        List<Printer> printers = queryBuilder.query();
        List<InfoPrinter> infos = new ArrayList<>();
        for (Printer printer : printers) {
            infos.add(generateInfoPrinter(printer));
        }
        return infos;
    }

    private InfoPrinter generateInfoPrinter(Printer printer) {
        InfoPrinter infoPrinter = new InfoPrinter();
        infoPrinter.setPrinterUUID(printer.getPrinterUUID());
        infoPrinter.setPrinterName(printer.getPrinterNickName());
        infoPrinter.setPrinterModel(printer.getPrinterModelName());
        infoPrinter.setPrinterStatus(printer.getPrinterStatus().name());
        infoPrinter.setSubStatus(determineSubStatus(printer));
        infoPrinter.setFirmware(""); //TODO: determine what the firmware of a printer is
        return infoPrinter;
    }

    private String determineSubStatus(Printer printer) {
        PrintJobExecutor jobExecutor;
        String subStatus = "";
        // The sub-status stays empty when there is no active job or the job is not heating.
        try {
            jobExecutor = PrintJobExecutor.getPrintJobExecutor(printer.getPrinterUUID());
            if (jobExecutor.isHeating()) subStatus = Constant.PRINTER_SUBSTATUS_HEATING;
        } catch (PrintJobNotActiveException ignored) {}
        return subStatus;
    }

    /**
     * Validates, then stores a new printer and reports it to the Host. Nothing is stored if the
     * model name is missing, the nickname is reserved or taken, or a catalogue model is unknown.
     */
    public void createNewEntry(Printer printer) throws SQLException {
        String modelName = printer.getPrinterModelName();
        if (modelName == null || modelName.isEmpty()) {
            throw new PrinterNotFoundException("Printer model name is null or empty");
        }
        // The prefix is reserved for names that setDeleted generates, so user names cannot collide
        // with them.
        if (printer.getPrinterNickName().startsWith(DELETED_PRINTER_PREFIX)) {
            throw new IllegalArgumentException("Printer nickname cannot start with \""+DELETED_PRINTER_PREFIX+"\"");
        }
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        // All rows are searched, but deleted ones carry a generated name, so their old nickname is
        // free again.
        queryBuilder.where().eq("printerNickName", printer.getPrinterNickName());
        List<Printer> nicknameRes = queryBuilder.query();
        if (!nicknameRes.isEmpty()) {
            throw new PrinterAlreadyExistsException("Input printer nickname already exists");
        }
        // Custom printers skip the model catalogue check.
        if (!printer.isCustom) {
            PrinterInfo info = new PrinterInfoService().getPrinterInfo(modelName);
            if (info == null) throw new PrinterNotFoundException("No printer model with the name: " + modelName);
        }
        printerDao.create(printer);
        reportInfoPrinter(printer.getPrinterUUID());
    }

    public void setPrinterStatus(String printerUUID, PrinterStatus status) throws SQLException {
        UpdateBuilder<Printer, String> updateBuilder = printerDao.updateBuilder();
        updateBuilder.where().eq("printerUUID", printerUUID);
        updateBuilder.updateColumnValue("printerStatus", status);
        updateBuilder.update();
    }

    public Printer getPrinter(String printerUUID) throws SQLException {
        return getPrinter(printerUUID, false);
    }

    /**
     * Deleted rows are excluded unless includeDeleted is set. Throws PrinterNotFoundException
     * rather than returning null when nothing matches.
     */
    private Printer getPrinter(String printerUUID, boolean includeDeleted) throws SQLException {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        if (includeDeleted) {
            queryBuilder.where().eq("printerUUID", printerUUID);
        } else {
            queryBuilder.where().eq("printerUUID", printerUUID).and().eq("deleted", false);
        }
        List<Printer> queryRes = queryBuilder.query();
        if (queryRes.isEmpty()) {
            throw new PrinterNotFoundException("No printer found with uuid: " + printerUUID);
        }
        return queryRes.get(0);
    }

    public List<Printer> getAllPrinters() throws SQLException {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        queryBuilder.where().eq("deleted", false);
        return queryBuilder.query();
    }

    public void reportActivePrinters() throws SQLException {
        List<Printer> active = getActivePrinters();
        if (active == null || active.isEmpty()) return;
        for (Printer printer : active) {
            reportInfoPrinter(printer.getPrinterUUID());
        }
    }

    private List<Printer> getActivePrinters() throws SQLException {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        // Any status other than disconnected, including printing, counts as active.
        queryBuilder.where().not().eq("printerStatus", PrinterStatus.disconnected);
        return queryBuilder.query();
    }

    public List<Printer> getActivePrintersOnComPorts(Collection<String> comPorts) throws SQLException {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        queryBuilder.where().not().eq("printerStatus", PrinterStatus.disconnected).and()
                .in("comPort", comPorts);
        return queryBuilder.query();
    }

    public void connectPrinter(String printerUUID, String comPort, String baudRate) throws SerialPortIOException,
            SQLException, InterruptedException, BaudRateException {
        // The port must be listed by getAllComPorts, so a null or filtered name fails here.
        if (!getAllComPorts().contains(comPort))
            throw new ComPortNotFoundException("comPort " + comPort + " was not found");
        // Vacancy is judged from database rows, not from whether the OS port is open elsewhere.
        if (!isComPortVacant(comPort))
            throw new ComPortOccupiedException("comPort " + comPort + " is occupied");

        Printer printer = getPrinter(printerUUID);
        if (!printer.getPrinterStatus().equals(PrinterStatus.disconnected))
            throw new PrinterBusyException("Printer " + printerUUID + " is not disconnected");

        //Connection to the COMM
        try {
            // A numeric baud rate is tried once. If it fails, its BaudRateException reaches the
            // caller without autodetection.
            SerialConnection.newSerialConnection(printerUUID, comPort,
                    Integer.parseInt(baudRate));
        } catch (NumberFormatException f) { //Not a number
            //Linear Search
            boolean connected = false;
            // Any non-numeric baud rate, e.g. "AUTO", falls through to trying each candidate in
            // order until one opens.
            int counter = 0;
            while (!connected && counter < candidates.length) {
                try {
                    SerialConnection.newSerialConnection(printerUUID, comPort,
                            candidates[counter]);
                    connected = true;
                    break;
                } catch (BaudRateException b) {
                    logger.error("Error connecting to COMM on "+ candidates[counter]);
                    counter++;
                    // Thrown after the last candidate, 9600, fails, so the caller sees one
                    // exception for the whole search.
                    if (counter == candidates.length) {
                        throw new BaudRateException("All baud rates tested, test connection and try again");
                    }
                }
            }
        }

        // Check if any existing USB kernels matches and set to 0
        UpdateBuilder<Printer, String> kernelUpdate = printerDao.updateBuilder();
        // Clears this kernel code from every other row first, so only one printer row holds a
        // given USB kernel code.
        kernelUpdate.where().eq("usbKernel", grabKernel(comPort));
        kernelUpdate.updateColumnValue("usbKernel", Printer.NO_KERNEL);
        kernelUpdate.update();

        //Update database
        UpdateBuilder<Printer, String> updateBuilder = printerDao.updateBuilder();
        updateBuilder.where().eq("printerUUID", printerUUID);
        updateBuilder.updateColumnValue("printerStatus", PrinterStatus.connected);
        updateBuilder.updateColumnValue("comPort", comPort);
        updateBuilder.updateColumnValue("usbKernel", grabKernel(comPort));
        updateBuilder.update();
        new PrinterService().reportInfoPrinter(printerUUID);
    }

    /**
     * Lists all connected comports, leaving out AMA and ttyS ports
     * @return A list of comports
     */
    public List<String> getAllComPorts() {
        SerialPort[] ports = SerialPort.getCommPorts();
        List<String> result = new ArrayList<>();
        for (SerialPort port : ports) {
            String portName = port.getSystemPortName();
            // A port that appears twice is listed once.
            if (portName.contains("AMA") || portName.contains("TTYS") || portName.contains("ttyS") || result.contains(portName)
                    || !new File(port.getSystemPortPath()).exists()) continue;
            result.add(portName);
        }
        return result;
    }

    /**
     * Gets all comPorts that is not occupied by a printer
     * @return a list of ComPorts that is not occupied
     */
    public List<String> getVacantComPorts() throws SQLException {
        List<String> portList = getAllComPorts();
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        // Any row with a recorded port counts as occupying it, whatever its status.
        queryBuilder.where().not().eq("comPort", Printer.NO_COMPORT);
        List<Printer> connectedPrinters = queryBuilder.query();

        for (Printer p: connectedPrinters) {
            // List.remove(Object) drops one matching entry; ports are unique after getAllComPorts.
            portList.remove(p.getComPort());
        }

        return portList;
    }

    /**
     * Returns if a comPort is empty
     * <p>
     * If the comPort were found in the database, then false. Else, true
     *
     * @param comPort
     * @return if the comPort is empty
     */
    private boolean isComPortVacant(String comPort) throws SQLException {
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        queryBuilder.where().eq("comPort", comPort);
        List<Printer> queryRes = queryBuilder.query();
        return queryRes.isEmpty();
    }

    /**
     * Disconnects a printer from the service
     * <p>
     * Closes the serial connection to the comPort and updates the database to reflect the change. Also sets its
     * comPort to 0.
     * @param printerUUID Printer to disconnect
     */
    public void disconnectPrinter(String printerUUID) throws SQLException {
        // usbKernel is cleared as well, so ReconnectPrinter will not reconnect this printer after
        // a restart.
        UpdateBuilder<Printer, String> updateBuilder = printerDao.updateBuilder();
        updateBuilder.where().eq("printerUUID", printerUUID);
        updateBuilder.updateColumnValue("printerStatus", PrinterStatus.disconnected);
        updateBuilder.updateColumnValue("comPort", Printer.NO_COMPORT);
        updateBuilder.updateColumnValue("usbKernel", Printer.NO_KERNEL);
        updateBuilder.update();
        reportInfoPrinter(printerUUID);
        SerialConnection.closeSerialConnection(printerUUID);
        new CameraService().stopFeedLinkedToPrinter(printerUUID);
    }

    public void setDeleted(String printerUUID) throws SQLException {
        // getPrinter excludes deleted rows, so deleting a printer twice throws
        // PrinterNotFoundException.
        Printer printer = getPrinter(printerUUID);
        if (!printer.getPrinterStatus().equals(PrinterStatus.disconnected))
            throw new PrinterBusyException("Printer must be disconnected before deletion is permitted");
        QueryBuilder<Printer, String> queryBuilder = printerDao.queryBuilder();
        queryBuilder.where().eq("deleted", true);
        // Names count up from existing deletions, e.g. with two printers already deleted this one
        // becomes "Deleted Printer 3".
        long deletedPrinterNum = queryBuilder.countOf() + 1;
        UpdateBuilder<Printer, String> updateBuilder = printerDao.updateBuilder();
        updateBuilder.where().eq("printerUUID", printerUUID);
        updateBuilder.updateColumnValue("printerNickName", DELETED_PRINTER_PREFIX + deletedPrinterNum);
        updateBuilder.updateColumnValue("deleted", true);
        updateBuilder.updateColumnValue("printerStatus", PrinterStatus.disconnected);
        updateBuilder.updateColumnValue("comPort", Printer.NO_COMPORT);
        updateBuilder.updateColumnValue("usbKernel", Printer.NO_KERNEL);
        updateBuilder.update();
        reportInfoPrinter(printerUUID);
        new CameraService().stopFeedLinkedToPrinter(printerUUID);
        new CameraService().setDeletedPrinterCamera(printerUUID);
        logger.info("Printer "+printerUUID+" marked as deleted");
    }

    // Grab individual USB kernel code from UDEVADM
    private static class KernelInfoListener implements ProcessExecutorListener {
        private String kernel;
        private boolean kernelFound = false;

        @Override
        public void processOutputLines(String line) {
            // Get the kernel code only once
            if (kernelFound == false) {
                // Values starting with a letter, e.g. a tty name, do not match;
                // KERNELS=="1-1.2:1.0" yields 1-1.2:1.0.
                Pattern pattern = Pattern.compile("KERNELS==\"([0-9][^\"]*)\"");
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    logger.info("Found " + matcher.group(1));
                    this.kernel = matcher.group(1);

                    setKernel(kernel);

                    kernelFound = true;
                }
            }
        }

        @Override
        public void processOutputString(String output) {

        }

        @Override
        public void processErrorLines(String lines) {

        }

        @Override
        public void processErrorString(String error) {

        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {

        }

        public void setKernel(String value) {
            kernel = value;
        }

        public String getKernel() {
            return kernel;
        }
    }

    //Return USB Code from TTY
    private static class USBInfoListener implements ProcessExecutorListener {
        private String usbTTY;
        private boolean usbFound = false;

        @Override
        public void processOutputLines(String line) {
            // Get the tty device only once
            logger.info(line);
            if (usbFound == false) {
                Pattern pattern = Pattern.compile("(ttyUSB[0-9]+)|(ttyACM[0-9]+)");
                Matcher matcher = pattern.matcher(line);

                if (matcher.find()) {
                    logger.info("Found " + matcher.group(0));
                    logger.info("Found " + matcher.group(1));
                    // group(1) is null when the ttyACM alternative matched, so the whole match,
                    // group(0), is used instead; e.g. ".../tty/ttyACM0" gives ttyACM0.
                    if (matcher.group(1) != null) {
                        this.usbTTY = matcher.group(1);
                    } else {
                        this.usbTTY = matcher.group(0);
                    }
                    setUsb(usbTTY);

                    usbFound = true;
                }
            }
        }

        @Override
        public void processOutputString(String output) {

        }

        @Override
        public void processErrorLines(String lines) {

        }

        @Override
        public void processErrorString(String error) {

        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {

        }

        public void setUsb(String value) {
            usbTTY = value;
        }

        public String getUsb() {
            return usbTTY;
        }
    }

    /**
     * Run process to find the USB kernel code of a device
     * @param usbDevice
     * @return the USB kernel code of the device
     */
    public String grabKernel(String usbDevice) {
        // /dev/ttyUSB0
        String process = "udevadm info -a -n /dev/" + usbDevice;
        logger.info("Executing: " + process);
        KernelInfoListener listener = new KernelInfoListener();
        ProcessExecutor executor = new ProcessExecutor(process, listener);
        ProcessManagement.startProcess(executor);
        executor.waitTillComplete();
        // Null when no line matched, e.g. when udevadm printed nothing for the device.
        return listener.getKernel();
    }

    /**
     * Run process to find USB device linked to kernel code
     * @param kernel
     * @return string for TTYUSB device
     */
    public String findTTY(String kernel) {
        // Searches the sysfs tree of the stored kernel code for tty entries, e.g. kernel 1-1.2:1.0
        // searches /sys/bus/usb/devices/1-1.2:1.0/.
        String process = "find /sys/bus/usb/devices/" + kernel + "/ -name tty*";
        USBInfoListener listener = new USBInfoListener();
        ProcessExecutor executor = new ProcessExecutor(process, listener);
        ProcessManagement.startProcess(executor);
        executor.waitTillComplete();
        // Null when nothing matched; connectPrinter then rejects it as not found.
        return listener.getUsb();
    }

    /**
     * Reconnects a printer using its stored UDEV Kernel code
     * @param printerUUID
     */
    public boolean tryReconnect(String printerUUID) throws SQLException {
        PrinterService ps = new PrinterService();
        try {
            QueryBuilder<Printer, String> querryBuilder = printerDao.queryBuilder();
            querryBuilder.where().eq("printerUUID", printerUUID);
            List<Printer> printers = querryBuilder.query();

            // Any count other than one row, including none, gives false without connecting.
            if (printers.size() != 1) {
                return false;
            }
            Printer printer = printers.get(0);
            String comPort = ps.findTTY(printer.getKernel());
            // "AUTO" is not numeric, so connectPrinter autodetects the baud rate.
            String baud = "AUTO";
            ps.connectPrinter(printerUUID, comPort, baud);
        } catch (BaudRateException e) {
            logger.error("Tried reconnecting on all baud rates "+e);
            return false;
        } catch (SerialPortIOException e) {
            logger.error("Could not open COM port "+e);
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread can still see it.
            Thread.currentThread().interrupt();
            return false;
        } catch (SQLException e) {
            logger.error("Could not read printer " + printerUUID + " to reconnect: " + e);
            return false;
        }
        return true;
    }

}
