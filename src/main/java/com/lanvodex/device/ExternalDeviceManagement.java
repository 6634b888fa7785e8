/*
 * Watches locally attached hardware on a fixed schedule. Each tick it disconnects printers whose
 * serial ports have gone, and when the number of entries in the configured video-device directory
 * changes, it rescans that directory and syncs camera records. Static state carries each tick's
 * result into the next: the previous port set, the previous entry count and the previous connected
 * camera UUIDs. A rescan resets camera status and then creates or updates one record per physical
 * camera, keyed by "pi" or by vendor plus product id with an occurrence suffix. It then reports
 * every camera whose connected state changed.
 */
package com.lanvodex.device;

import com.lanvodex.Config;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.monitor.Monitor;
import com.lanvodex.printer.Printer;
import com.lanvodex.printer.PrinterService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ExternalDeviceManagement {
    private static final Logger logger = Logger.getLogger(ExternalDeviceManagement.class);
    /**
     * One thread runs every tick, so ticks never overlap and the static fields below are only
     * touched from it.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private static final int CAM_TASK_INTERVAL = 3; // seconds
    /**
     * Counts every entry last seen in the device directory, including decoder nodes that a scan
     * filters out, so it is not a camera count. It starts at 0, so the first tick that finds a
     * non-empty directory triggers a scan.
     */
    private static int numCameras = 0; // current number of cameras
    /**
     * UUIDs that the camera service listed as connected after the previous scan; the next scan
     * compares against them to find changes.
     */
    private static Set<String> prevConnectedCams = new HashSet<>();
    /**
     * Ports seen on the previous tick; it starts empty, so the first tick disconnects nothing.
     */
    private static Set<String> prevComPorts = new HashSet<>();
    private static CameraService cameraService = new CameraService();

    /**
     * Starts the check 1 second from now and then runs it again 3 seconds after each run ends.
     * Calling this again schedules a second task on the same thread.
     */
    public static void monitorExternalDevices() {
        scheduler.scheduleWithFixedDelay(() -> {
            try {
                trackComPortDisconnections();
                trackCameras();
            } catch (Throwable e) {
                // Catching Throwable keeps the schedule alive, because a scheduleWithFixedDelay
                // task that throws is never run again. An exception from the port check skips the
                // camera check for that tick only.
                logger.error("", e);
            }
        }, 1, CAM_TASK_INTERVAL, TimeUnit.SECONDS);
    }

    /**
     * Finds ports that were present last tick but are absent now by removing the current set from
     * the previous one. For example, previous {A, B} and current {B, C} leave {A}, and active
     * printers on A are disconnected.
     */
    private static void trackComPortDisconnections() {
        PrinterService printerService = new PrinterService();
        Set<String> currComPorts = new HashSet<>(printerService.getAllComPorts());
        prevComPorts.removeAll(currComPorts);
        try {
            List<Printer> printers = printerService.getActivePrintersOnComPorts(prevComPorts);
            for (Printer printer : printers) {
                printerService.disconnectPrinter(printer.getPrinterUUID());
            }
        } catch (Throwable e) {
            // A failure while looking up or disconnecting printers is logged, and the port set is
            // still advanced, so those ports are not checked again.
            logger.error("", e);
        }
        // Replacing the set rather than merging it makes the next tick compare against exactly
        // this tick's ports.
        prevComPorts = currComPorts;
    }

    /**
     * Uses the directory's entry count as a cheap change signal. An add or removal that changes
     * the count triggers a full rescan; a swap that keeps the count equal does not.
     */
    private static void trackCameras() throws IOException, SQLException {
        String sysDev = Config.linuxSysDev;
        File dir = new File(sysDev);
        File[] directoryListing = dir.listFiles();
        if (directoryListing != null && directoryListing.length != numCameras) {
            scanConnectedCamsAndSaveDB();
            // The count is stored only after the scan returns, so a scan that throws is retried on
            // the next tick.
            numCameras = directoryListing.length;
        }
    }

    /**
     * Forwards to the camera service and logs any failure instead of passing it on.
     */
    private static void reportVideoDevices() {
        try {
            cameraService.reportVideoDevices();
        } catch (Exception e) {
            logger.error("Failed to check cameras ", e);
        }
    }

    /**
     * Rebuilds camera records from the directory. It resets status, drops decoder nodes, then
     * walks the nodes in name order, so numbering of identical models stays the same from scan to
     * scan.
     */
    private static void scanConnectedCamsAndSaveDB() throws IOException, SQLException {
        CameraService cameraService = new CameraService();
        // Status is reset before the walk; records of cameras not found below are not updated
        // afterwards.
        cameraService.resetCameraStatus();
        String sysDev = Config.linuxSysDev;
        File dir = new File(sysDev);
        File[] directoryListing = dir.listFiles(); // contains video0 video5 etc

        ArrayList<String> folderList = new ArrayList<>();
        ArrayList<String> uniqueInfoList = new ArrayList<>();

        Arrays.sort(directoryListing);// sort by name

        // Filtering works on this fresh list because removing through the iterator needs a mutable
        // list.
        List<File> files = new ArrayList<>(Arrays.asList(dir.listFiles()));

        for (Iterator<File> iterator = files.iterator(); iterator.hasNext(); ) {
            // clean non working devices
            File currentFile = iterator.next();
            // Each node's name file is read line by line. A node whose name contains "decode" is
            // dropped, and a node without a name file is logged and kept.
            File nameFile = new File(sysDev + "/" + currentFile.getName() + "/name");
            try (Scanner scanner = new Scanner(nameFile)) {
                while (scanner.hasNextLine()) {
                    String name = scanner.nextLine();
                    if (name.contains("decode")) {
                        iterator.remove();
                    }
                }
            } catch (FileNotFoundException e) {
                logger.error("Name file not found " + e);
            }
        }

        // Only the nodes that survived filtering are used from here on.
        directoryListing = files.toArray(new File[files.size()]);

        if (directoryListing != null && files.size() > 0) {
            // Name order puts video0 before video1, so the first node of a device wins the
            // media-folder check below.
            Arrays.sort(directoryListing);// sort by name

            for (File child : directoryListing) {
                // Only names of exactly six characters pass, such as video0 to video9; video10 and
                // longer names are skipped.
                if (child.getName().length() == 6) {
                    // A node with no device entry is handled as the Pi camera, whose record key is
                    // always "pi". A second such node only updates that same record with its own
                    // node name.
                    File videoFolder = new File(sysDev + "/" + child.getName() + "/device"); // pi camera folder doesn't contain device folder

                    if (!videoFolder.exists()) {
                        System.out.println(child.getName() + " is Pi camera");
                        if (cameraService.checkIfExist("pi") == null) { // doesn't exits
                            cameraService.create(new Monitor(UUID.randomUUID().toString(), "pi", child.getName(), "pi", "", ReadTxtFile(sysDev + "/" + child.getName() + "/name"), "connected"));
                            System.out.println(child.getName() + " <<<<<<<<pi doesn't exist>>>>>>");
                        } else {
                            cameraService.updateScannedCamera("pi", child.getName());
                            System.out.println(child.getName() + " <<<<<<<<pi exist>>>>>>");
                        }
                        System.out.println("###############" + child.getName() + " is Pi camera");
                    } else {
                        //Get media folder name
                        File[] underDevice = new File(sysDev + "/" + child.getName() + "/device/").listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // Keeps entries under device whose names start with media,
                                // ignoring case; the nodes of one physical camera share that
                                // folder.
                                return name.toLowerCase()
                                        .startsWith("media");
                            }
                        });
                        // a device without a media folder (no media controller) is known by its video node
                        String mediaName = underDevice.length > 0 ? underDevice[0].getName() : child.getName();

                        // Nodes that share a media folder are one camera, so only the first in
                        // name order creates or updates a record and later ones are skipped.
                        if (!folderList.contains(mediaName)) {
                            folderList.add(mediaName);

                            //Get PID & VID unique info about camera. #note PID&VID shared between same hardware model
                            File sysDir = new File(sysDev + "/" + child.getName() + "/device/input/");
                            // Reads the ids from the first entry under device/input. With no such
                            // entry this line throws and the scan stops for this tick, to be
                            // retried on the next one.
                            File PID = new File(sysDir.listFiles()[0] + "/id/product");
                            File VID = new File(sysDir.listFiles()[0] + "/id/vendor");

                            BufferedReader brVID = new BufferedReader(new FileReader(VID));
                            String lineVID = brVID.readLine(); // vendor id
                            brVID.close();
                            System.out.println("VID = " + lineVID);

                            BufferedReader brPID = new BufferedReader(new FileReader(PID));
                            String linePID = brPID.readLine(); // product id
                            brPID.close();
                            System.out.println("PID = " + linePID);

                            // Vendor and product ids are joined without a separator, so 046d and
                            // 0825 give 046d0825.
                            String uniqueInfoWebCam = lineVID + linePID; // original webcam info
                            String uniqueInfoWebCamProcessed; // use processed uniqueInfoWebCam, add Occurence counter at the end, or the original value of uniqueInfoWebCam.

                            // The counter counts earlier copies before this one is added, so the
                            // first of three identical cameras keeps 046d0825, the second gets
                            // 046d0825_1 and the third 046d0825_2.
                            if (!uniqueInfoList.contains(uniqueInfoWebCam)) {
                                uniqueInfoWebCamProcessed = uniqueInfoWebCam;

                                uniqueInfoList.add(uniqueInfoWebCam);
                            } else {
                                uniqueInfoWebCamProcessed = uniqueInfoWebCam + "_" + stringOccurenceCounterInArrayList(uniqueInfoList, uniqueInfoWebCam);

                                uniqueInfoList.add(uniqueInfoWebCam);
                            }

                            // A key with no record gets a new one with a random UUID, this node
                            // name, type usb, the name file's contents and status connected. An
                            // existing key only has its node name updated and keeps its UUID.
                            if (cameraService.checkIfExist(uniqueInfoWebCamProcessed) == null) {
                                System.out.println(child.getName() + " <<<<<<<<webcam doesn't exist>>>>>>");
                                System.out.println("uniqueInfoWebCamProcessed = " + uniqueInfoWebCamProcessed + " , ReadTxtFile = " + ReadTxtFile(sysDev + "/" + child.getName() + "/name"));
                                cameraService.create(new Monitor(UUID.randomUUID().toString(), uniqueInfoWebCamProcessed, child.getName(), "usb", "", ReadTxtFile(sysDev + "/" + child.getName() + "/name"), "connected"));
                            } else {
                                System.out.println(child.getName() + " <<<<<<<<webcam exist>>>>>>");
                                cameraService.updateScannedCamera(uniqueInfoWebCamProcessed, child.getName());
                            }

                            System.out.println("###############" + child.getName() + " has " + underDevice.length + " subfolders and the one is " + mediaName);
                        }
                    }
                }
            }

            // After all records are written, compares the connected cameras with the previous
            // scan; on the first scan every connected camera counts as newly connected.
            Set<String> currConnectedCams = new HashSet<>();

            for (Monitor cam : cameraService.getConnectedCameras()) {
                currConnectedCams.add(cam.getCameraUUID());
            }
            Set<String> newlyConnected = new HashSet<>(currConnectedCams);
            newlyConnected.removeAll(prevConnectedCams);
            for (String camUUID : newlyConnected) {
                cameraService.reportInfoCamera(camUUID);
            }
            Set<String> newlyDisconnected = new HashSet<>(prevConnectedCams);
            newlyDisconnected.removeAll(currConnectedCams);
            // Cameras that dropped out of the connected list are reported through the same call as
            // new ones.
            for (String camUUID : newlyDisconnected) {
                cameraService.reportInfoCamera(camUUID);
            }

            // Stored only on this branch, so a scan with no surviving nodes leaves the previous
            // set unchanged.
            prevConnectedCams = currConnectedCams;

        } else {
            // Reached when every node was filtered out or the directory was empty; no change
            // reports are made.
            System.out.println("not a directory");
        }
    }

    //Check if string occurred before in ArrayList and return occurence count
    private static int stringOccurenceCounterInArrayList(ArrayList<String> array, String searchString) {
        // Returns how many entries equal the search string, or 0 for an empty list or an empty
        // string. It is called before the new copy is added, so the result is the number of
        // earlier copies.
        int count = 0;

        if (array.size() == 0 || searchString.equals("") || searchString == null) {
            System.out.println("empty ArrayList or array");
            // 0 is returned
        } else {
            //Loop to check the searchString occurrences
            for (String curVal : array) {
                if (curVal.equals(searchString)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Reads the whole file in 1 KB chunks and decodes it with the platform default charset; any
     * trailing newline stays in the result. A missing file throws IOException out to the scan.
     */
    private static String ReadTxtFile(String FileName) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(FileName));
        ByteArrayOutputStream memStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int len = 0;
        while ((len = bufferedInputStream.read(buffer)) != -1) {
            memStream.write(buffer, 0, len);
        }
        byte[] data = memStream.toByteArray();
        bufferedInputStream.close();
        memStream.close();

        bufferedInputStream.close();
        return new String(data);
    }
}
