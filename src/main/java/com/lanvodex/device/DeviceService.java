package com.lanvodex.device;

import com.lanvodex.Config;
import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Message.Information.InfoDevice;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.processexecutor.ProcessExecutor;
import com.lanvodex.processexecutor.ProcessExecutorListener;
import com.lanvodex.processexecutor.ProcessManagement;
import com.lanvodex.tcp.commands.Device;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * All state is static, so every DeviceService instance shares one device, one DAO and one JWT. The
 * instance methods only work on those statics.
 */
public class DeviceService {
    private static Logger logger = LogManager.getLogger(DeviceService.class);
    private static volatile String JWT = "";

    /**
     * Dao object instances
     */
    private static Dao<Device, String> devicesDao;
    /**
     * A single default device for each system, only one was created and stored in database at runtime
     */
    private static volatile Device device;

    /**
     * Guards the change-then-update of the shared device in both update methods. getDevice reads
     * without it.
     */
    private static final Object deviceLock = new Object();

    /**
     * Initialize dao objects
     */
    public static void init(ConnectionSource connSrc) throws SQLException {
        //creating dao object based on connection source
        devicesDao = DaoManager.createDao(connSrc, Device.class);
        //creating table if needed
        TableUtils.createTableIfNotExists(connSrc, Device.class);

        /**
         * Attempt to create a new device if there is no device in database
         */
        device = getDeviceFromDB();
        // createNewDevice only prints its failures. The second read can therefore still find no
        // row, leaving device null.
        if(device == null){ //there is no device in database
            createNewDevice();
            //refresh database options after creating a new device to avoid null pointers later
            device = getDeviceFromDB();
        } // end if no device in db

    }

    /**
     * Method to get the rpi device from database
     */
    private static Device getDeviceFromDB() throws SQLException {
        QueryBuilder<Device, String> queryBuilder = devicesDao.queryBuilder();
        List<Device> devices = queryBuilder.query();
        // When several rows exist, the first one the query returns is used. No ordering is
        // applied.
        if(devices.size() == 0){
            return null;
        }
        else {
            return devices.get(0);
        }
    }

    /**
     * Private method to create a new device from scratch
     */
    private static void createNewDevice(){
        try {
            //get CPU information, including serial number and model
            DeviceService.CatCPUInfoListener listener = captureCPUInfo();
            //get deviceID
            DeviceService deviceService = new DeviceService();
            String macAddress = deviceService.getMacAddress();
            // If no serial line was read, the serial is null and the seed ends in "null". If no
            // MAC was found, the seed is the serial alone. The ID stays the same only while the
            // first reported hardware address and the serial stay the same.
            String seed = macAddress + listener.getPiSerial(); //generate deviceID from macAddress and piSerial
            // Gives 32 lowercase hex characters: 16 digest bytes, two digits each.
            String devUUID = getMd5(seed);
            System.out.println(devUUID);

            //create an instance of rpi device with default values
            Device newDevice = new Device("c3pdevice",listener.getPiModelName(), devUUID, Config.version, "admin");

            //actually send data to database
            devicesDao.create(newDevice);

        }catch (Exception e){
            // Every failure, including the database insert, stops here, so init only notices it
            // through the second read.
            e.printStackTrace();
        }
    }

    /**
     * Get method to return the instance of rpi device
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Method to update the device nick name
     * Returns true if update is successful,
     * Returns false if update is unsuccessful
     */
    public boolean updateDeviceNickName(String nickname) throws SQLException {
        synchronized (deviceLock) {
            // The nickname must be non-empty and contain only letters or digits, so a space or
            // punctuation rejects it. A null nickname throws NullPointerException on isEmpty.
            if ((!nickname.isEmpty()) && StringUtils.isAlphanumeric(nickname)) {
                // The server is sent the new name before the row is updated, so it is reported
                // even if the update then fails.
                device.setDeviceNickName(nickname);
                //send updates back to server
                reportInfoDevice();
                //update device stored in database to latest changes
                return devicesDao.update(device) == 1;
            } else {
                return false;
            }
        }
    }

    /**
     * Method to update the device password
     * It checks if the user-settable settings are in its correct format
     */
    @Deprecated
    public static boolean updateDevicePassword(String newPassword) throws SQLException {
        synchronized (deviceLock){
            // Same format rule as the nickname: non-empty and letters or digits only.
            if ((!newPassword.isEmpty()) && StringUtils.isAlphanumeric(newPassword)) {
                device.setPassword(newPassword);
                return devicesDao.update(device) == 1;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Method to report device info back to c3p server
     * Related to updateDeviceNickName method
     */
    public void reportInfoDevice(){
        // The snapshot takes its software version from Config.version, not from the stored device.
        InfoDevice infoDevice = getInfoDevice();
        String msg = MessageBuilder.buildTCPMessage(infoDevice.getDeviceUUID(), MessageType.INFO_DEVICE, MessageBuilder.buildInfoDeviceMessage(infoDevice));
        ClientOutboundMessageService.sendProtobufString(msg);
    }


    /**
     * Helper method to create an infoDevice POJO from provided information
     */
    private InfoDevice getInfoDevice(){
        InfoDevice infoDevice = new InfoDevice();
        infoDevice.setDeviceUUID(device.getDeviceUUID());
        infoDevice.setDeviceNickName(device.getDeviceNickName());
        infoDevice.setDeviceStatus(device.getTCPStatus());
        infoDevice.setDeviceSoftwareVersion(Config.version);
        return infoDevice;
    }

    public void setJWT(String token) {
        JWT = token;
        logger.info("JWT token updated");
    }

    public String getJWT(){
        return JWT;
    }

    /**
     * Get mac address of the current device
     */
    public String getMacAddress() {
        try {
            // Uses the first interface, in enumeration order, that reports a hardware address; for
            // example, bytes 0x0A and 0x1B give "0A-1B". Returns an empty string when none has one
            // or on SocketException.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                byte[] hardwareAddress = ni.getHardwareAddress();
                if (hardwareAddress != null) {
                    String[] hexadecimalFormat = new String[hardwareAddress.length];
                    for (int i = 0; i < hardwareAddress.length; i++) {
                        hexadecimalFormat[i] = String.format("%02X", hardwareAddress[i]);
                    }
                    return String.join("-", hexadecimalFormat);
                }
            }
            return "";
        } catch (SocketException ex) {
            System.out.println(ex);
            return "";
        }
    } // end of getMacAddress method

    /**
     * Generate MD5 seed from given string
     */
    private static String getMd5(String seed) { //generating MD5 from parameter seed
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(seed.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b: digest) {
                // Masking to 0-255 makes byte -1 format as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString(); //return generated string
        } catch (NoSuchAlgorithmException ex) {
            System.out.println("MD5 Algorithm not found");
            // With no MD5, null is returned and the new device gets a null UUID.
            return null;
        }
    }

    /**
     * Private method to retrieve CPU information
     */
    private static CatCPUInfoListener captureCPUInfo(){
        //get CPU information
        CatCPUInfoListener listener = new CatCPUInfoListener();
        // Waits for the command to finish before the listener is returned, so its fields are
        // filled before they are read.
        ProcessExecutor catCpuInfo = new ProcessExecutor("cat /proc/cpuinfo",listener);
        ProcessManagement.startProcess(catCpuInfo);
        catCpuInfo.waitTillComplete();

        return listener;
    }

    /**
     * private class implemented from ProcessExecutorListener interface
     * Used to get raspberry pi model as well as its serial code
     */

    private static class CatCPUInfoListener implements ProcessExecutorListener {
        private String piSerial;
        private String piModelName;

        @Override
        public void processOutputLines(String text) {
            // Matches "serial" in any case and keeps the last whitespace-separated token, so
            // "Serial : 12345" gives "12345". A later matching line overwrites an earlier one.
            if(text.toLowerCase().contains("serial")){
                String []tokens = text.split("\\s+");
                piSerial = tokens[tokens.length - 1];
            }
            // The match is case-sensitive. The line is split on a colon plus whitespace, so "Model
            // : X Rev 1" gives "X Rev 1". A Model line with no such separator throws
            // ArrayIndexOutOfBoundsException.
            if(text.contains("Model")){
                String []tokens = text.split(":\\s+");
                piModelName = tokens [1];
            }
        }

        @Override
        public void processOutputString(String text) {
        }

        @Override
        public void processErrorLines(String text) {
        }

        @Override
        public void processErrorString(String text) {
        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {
        }

        /**
         * Get the device piSerial code
         */
        public String getPiSerial() {
            return piSerial;
        }

        /**
         * Get the device model name
         */
        public String getPiModelName() {
            return piModelName;
        }
    } // end of CatCPUInfoListener class

}
