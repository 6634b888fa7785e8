/*
 * Stores camera records as Monitor rows through a static ORMLite DAO and reports each camera's
 * state to the server as INFO_CAMERA protobuf messages. Status and type are plain strings:
 * "connected"/"disconnected", and "ip" versus any other type, which is handled as a webcam.
 * Callers first get or start a CameraFeed for a camera and feed type, then start or stop streams
 * on that feed. Each report merges the stored row with the live feed registry, which it reads
 * through CameraFeed.getCameraFeed. Most record edits and stream changes end by re-sending that
 * camera's info and re-reading its row.
 */
package com.lanvodex.monitor;

import com.lanvodex.Config;
import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Message.Information.InfoCamera;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.device.DeviceService;
import com.lanvodex.exceptions.CameraDisconnectedException;
import com.lanvodex.exceptions.CameraNotFoundException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.exceptions.StreamNotFoundException;
import com.lanvodex.monitor.feeds.IPCameraLiveFeed;
import com.lanvodex.monitor.feeds.IPCameraMediaFeed;
import com.lanvodex.monitor.feeds.WebcamFeed;
import com.lanvodex.monitor.streams.CameraLiveStream;
import com.lanvodex.monitor.streams.CameraTimelapseStream;
import com.lanvodex.monitor.streams.SnapshotStream;
import com.lanvodex.monitor.streams.ipcam.IPCameraLiveStream;
import com.lanvodex.monitor.streams.ipcam.IPCameraRecordingStream;
import com.lanvodex.monitor.streams.ipcam.IPCameraTimelapseStream;
import com.lanvodex.monitor.streams.webcam.WebcamLiveStream;
import com.lanvodex.monitor.streams.webcam.WebcamRecordingStream;
import com.lanvodex.monitor.streams.webcam.WebcamTimelapseStream;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.processexecutor.ProcessExecutor;
import com.lanvodex.processexecutor.ProcessExecutorListener;
import com.lanvodex.processexecutor.ProcessManagement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bytedeco.javacv.FrameRecorder;

public class CameraService {
    private static final Logger logger = LogManager.getLogger(CameraService.class);
    /**
     * Shared by every instance and by the static methods. It stays null until init runs, so any
     * query made before init fails with a NullPointerException.
     */
    private static Dao<Monitor, String> monitorsDao;
    /**
     * Sent as the stream UUID when a live stream has failed. An empty string instead means that no
     * live stream is running.
     */
    private static final String STREAM_ERROR_UUID = "ERROR";


    /**
     * The DAO is created before the table exists; both steps must finish before any instance
     * method touches the database.
     */
    public static void init(ConnectionSource connSrc) throws SQLException {
        monitorsDao = DaoManager.createDao(connSrc, Monitor.class);
        TableUtils.createTableIfNotExists(connSrc, Monitor.class);
    }

    public void create(Monitor monitor) throws SQLException {
        monitorsDao.create(monitor);
        System.out.println(">>>>>>>>>>>>>>>>>>> inserted new camera into DB");
    }

    /**
     * Updates every row whose UNIQUE_INFO matches, setting the new address and marking it
     * connected. If no row matches, nothing changes and no error is raised.
     */
    public void updateScannedCamera(String uniqueInfo, String address) throws SQLException {
        UpdateBuilder<Monitor, String> updateBuilder = monitorsDao.updateBuilder();
        updateBuilder.where().eq("UNIQUE_INFO", uniqueInfo);
        updateBuilder.updateColumnValue("ADDRESS", address);
        updateBuilder.updateColumnValue("CAMERA_STATUS", "connected");
        updateBuilder.update();
    }

    /**
     * Returns the first matching row, or null when none matches; callers must handle the null.
     */
    public Monitor checkIfExist(String unique) throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where().eq("UNIQUE_INFO", unique);
        List<Monitor> monitorInfos = queryBuilder.query();
        System.out.println("monitorInfos = " + monitorInfos);
        if (monitorInfos.size() == 0) {
            System.out.println("monitorInfos is empty");
            return null;
        }

        return monitorInfos.get(0);
    }

    /**
     * The first update marks connected non-IP cameras as disconnected, for example a webcam that
     * must be found again by a scan. The second update marks every IP camera as connected,
     * whatever its stored status, because IP cameras are not discovered by scanning.
     */
    public void resetCameraStatus() throws SQLException {
        UpdateBuilder<Monitor, String> updateBuilder = monitorsDao.updateBuilder();
        updateBuilder.where()
                .eq("CAMERA_STATUS", "connected")
                    .and()
                .not().eq("CAMERA_TYPE", "ip");
        updateBuilder.updateColumnValue("CAMERA_STATUS", "disconnected");
        updateBuilder.update();

        updateBuilder = monitorsDao.updateBuilder();
        updateBuilder.where().eq("CAMERA_TYPE", "ip");
        updateBuilder.updateColumnValue("CAMERA_STATUS", "connected");
        updateBuilder.update();
    }

    public List<Monitor> getConnectedCameras() throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where()
                .eq("CAMERA_STATUS", "connected");
        return queryBuilder.query();
    }

    /**
     * Fails through getCameraByUUID when the UUID has no row.
     */
    private InfoCamera getInfoCamera(String cameraUUID, String deviceUUID, boolean liveError) throws SQLException {
        Monitor monitor = getCameraByUUID(cameraUUID);
        return generateInfoCamera(monitor, deviceUUID, liveError);
    }

    /**
     * Sends one INFO_CAMERA message per connected camera; each message repeats the device lookup
     * and the row query.
     */
    public void reportConnectedCameras() throws SQLException {
        List<Monitor> connected = getConnectedCameras();
        if(connected == null || connected.isEmpty())
            return;

        for(Monitor camera : connected) {
            reportInfoCamera(camera.getCameraUUID());
        }
    }

    public void reportInfoCamera(String cameraUUID) throws SQLException {
        reportInfoCamera(cameraUUID, false);
    }

    /**
     * Reads the device UUID on every call, then builds the camera info and wraps it in a TCP
     * message of type INFO_CAMERA before sending.
     */
    private void reportInfoCamera(String cameraUUID, boolean liveError) throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        InfoCamera infoCamera = getInfoCamera(cameraUUID, deviceUUID, liveError);
        String msg = MessageBuilder.buildTCPMessage(deviceUUID,
                MessageType.INFO_CAMERA, MessageBuilder.buildInfoCameraMessage(infoCamera));
        ClientOutboundMessageService.sendProtobufString(msg);
    }

    /**
     * Only SQLException is caught and logged without its stack trace; the caller gets no result
     * either way.
     */
    public void reportInfoCameraWithoutException(String cameraUUID, boolean liveError) {
        try {
            reportInfoCamera(cameraUUID, liveError);
        } catch (SQLException e) {
            logger.error("Error while reporting INFO_CAMERA for camera " + cameraUUID);
        }
    }

    /**
     * Reports every stored camera, including disconnected ones, using a single device lookup for
     * the whole batch.
     */
    public void reportAllInfoCamera() throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
        List<InfoCamera> infoCameras = getAllInfoCamera(deviceUUID);
        for(InfoCamera info : infoCameras) {
            String msg = MessageBuilder.buildTCPMessage(deviceUUID,
                    MessageType.INFO_CAMERA, MessageBuilder.buildInfoCameraMessage(info));
            ClientOutboundMessageService.sendProtobufString(msg);
        }
    }

    /**
     * Blocks the calling thread until the systemctl process has finished.
     */
    public static void restartService() {
        String process = "systemctl restart tpcpilocal.service";
        RestartServiceListener listener = new RestartServiceListener();
        ProcessExecutor executor = new ProcessExecutor(process, listener);
        ProcessManagement.startProcess(executor);
        executor.waitTillComplete();
    }

    /**
     * Only lines written to stderr are acted on, as warnings; all other callbacks are ignored.
     */
    private static class RestartServiceListener implements ProcessExecutorListener {
        @Override
        public void processOutputLines(String lines) {

        }

        @Override
        public void processOutputString(String output) {

        }

        @Override
        public void processErrorLines(String lines) {
            logger.warn("systemctl restart tpcpilocal.service: " + lines);
        }

        @Override
        public void processErrorString(String error) {

        }

        @Override
        public void processRunning(AtomicBoolean processStatus) {

        }
    }

    /**
     * Builds a synthetic webcam report that has no database row. The status depends only on
     * whether a video0 directory exists under Config.linuxSysDev, and the device UUID also fills
     * the printer, camera and stream UUIDs. Any exception is logged and swallowed.
     */
    public static void reportVideoDevices() {
        try {
            DeviceService deviceService = new DeviceService();
            String deviceUUID = deviceService.getDevice().getDeviceUUID();
            InfoCamera info = new InfoCamera();
            String sysDev = Config.linuxSysDev;

            String directoryPath = sysDev + "/video0/";
            File file = new File(directoryPath);
            if (file.isDirectory()) {
                info.setCameraStatus("connected");
            } else {
                info.setCameraStatus("disconnected");
            }

            info.setPrinterUUID(deviceUUID);
            info.setDeviceUUID(deviceUUID);
            info.setCameraUUID(deviceUUID);
            info.setCameraName("video0");
            info.setStreamUUID(deviceUUID);
            info.setCameraType("usb");
            info.setRecording(false);
            info.setTimelapse(false);
            String msg = MessageBuilder.buildTCPMessage(deviceUUID,
                    MessageType.INFO_CAMERA, MessageBuilder.buildInfoCameraMessage(info));
            ClientOutboundMessageService.sendProtobufString(msg);
        } catch (Exception e) {
            logger.error("Failed to send INFO_CAMERA", e);
        }
    }

    /**
     * Queries all rows without a filter, so the result can include disconnected cameras.
     */
    private List<InfoCamera> getAllInfoCamera(String deviceUUID) throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        List<Monitor> cameras = queryBuilder.query();
        List<InfoCamera> infos = new ArrayList<>();
        for(Monitor camera : cameras) {
            infos.add(generateInfoCamera(camera, deviceUUID, false));
        }
        return infos;
    }

    /**
     * The camera type picks which feeds supply the stream fields: "ip" reads the IP feeds, and any
     * other value reads the webcam feed.
     */
    private InfoCamera generateInfoCamera(Monitor camera, String deviceUUID, boolean liveError) {
        InfoCamera infoCamera = new InfoCamera();
        infoCamera.setCameraUUID(camera.getCameraUUID());
        infoCamera.setDeviceUUID(deviceUUID);
        infoCamera.setPrinterUUID(camera.getPrinterUUID());
        infoCamera.setCameraName(camera.getCameraName());
        if(camera.getCameraType().equals("ip"))
            setIPStreamInfo(infoCamera, camera.getCameraUUID(), liveError);
        else
            setWebcamStreamInfo(infoCamera, camera.getCameraUUID(), liveError);

        infoCamera.setCameraType(camera.getCameraType());
        infoCamera.setCameraStatus(camera.getCameraStatus());
        return infoCamera;
    }

    /**
     * A webcam has one feed, so the live, recording and timelapse fields all come from the same
     * WEBCAM feed entry.
     */
    private void setWebcamStreamInfo(InfoCamera infoCamera, String cameraUUID, boolean liveError) {
        CameraFeed feed = CameraFeed.getCameraFeed(cameraUUID, FeedType.WEBCAM);
        setInfoStreamUUID(infoCamera, feed, liveError);
        setInfoRecording(infoCamera, feed);
        setInfoTimelapse(infoCamera, feed);
    }

    /**
     * An IP camera uses two feeds: the live stream UUID comes from the IPLIVE feed, and the
     * recording and timelapse flags come from the IPMEDIA feed.
     */
    private void setIPStreamInfo(InfoCamera infoCamera, String cameraUUID, boolean liveError) {
        CameraFeed feed = CameraFeed.getCameraFeed(cameraUUID, FeedType.IPLIVE);
        setInfoStreamUUID(infoCamera, feed, liveError);

        feed = CameraFeed.getCameraFeed(cameraUUID, FeedType.IPMEDIA);
        setInfoRecording(infoCamera, feed);
        setInfoTimelapse(infoCamera, feed);
    }

    /**
     * The checks run in order of precedence. If liveError is set, the UUID is "ERROR" even when a
     * live stream still exists. Otherwise a missing feed or a missing live stream both give an
     * empty string.
     */
    private void setInfoStreamUUID(InfoCamera infoCamera, CameraFeed feed, boolean liveError) {
        if(liveError) {
            infoCamera.setStreamUUID(STREAM_ERROR_UUID);
            return;
        }

        if(feed == null) {
            infoCamera.setStreamUUID("");
            return;
        }

        // Whatever is registered under LIVE must be a CameraLiveStream, or this cast fails.
        CameraLiveStream stream = (CameraLiveStream) feed.getStream(StreamType.LIVE);
        if(stream == null) {
            infoCamera.setStreamUUID("");
        } else
            infoCamera.setStreamUUID(stream.getStreamUUID());
    }

    /**
     * The recording flag is true exactly when the feed holds a RECORDING stream.
     */
    private void setInfoRecording(InfoCamera infoCamera, CameraFeed feed) {
        if(feed == null) {
            infoCamera.setRecording(false);
            return;
        }

        CameraStream stream = feed.getStream(StreamType.RECORDING);
        if(stream == null) {
            infoCamera.setRecording(false);
        } else
            infoCamera.setRecording(true);
    }

    /**
     * The timelapse flag is true exactly when the feed holds a TIMELAPSE stream; with no feed it
     * is false.
     */
    private void setInfoTimelapse(InfoCamera infoCamera, CameraFeed feed) {
        if(feed == null) {
            infoCamera.setTimelapse(false);
            return;
        }
        CameraStream stream = feed.getStream(StreamType.TIMELAPSE);
        if(stream == null) {
            infoCamera.setTimelapse(false);
        } else
            infoCamera.setTimelapse(true);
    }

    /**
     * Never returns null: if no row has this UUID, it throws CameraNotFoundException. When rows
     * share a UUID, the first is returned.
     */
    public Monitor getCameraByUUID(String cameraUUID) throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where().eq("CAMERA_UUID", cameraUUID);
        List<Monitor> monitors = queryBuilder.query();
        if(monitors.isEmpty()) {
            throw new CameraNotFoundException("No camera record found with UUID: " + cameraUUID);
        }
        return monitors.get(0);
    }

    /**
     * The default name uses the count of IP cameras taken before the insert. With two IP cameras
     * already stored, the new one is named "IP camera (2)". The address is passed twice to the
     * Monitor constructor. The camera is created as connected, reported, and then re-read from the
     * database.
     */
    public Monitor addIPCamera(String nickName, String address) throws SQLException {
        String cameraName;
        if(nickName == null || nickName.isEmpty())
            cameraName = "IP camera (" + countIPCameras() + ")";
        else
            cameraName = nickName;
        Monitor ipCamera = new Monitor(UUID.randomUUID().toString(), address, address, "ip", "",
                cameraName, "connected");
        monitorsDao.create(ipCamera);

        reportInfoCamera(ipCamera.getCameraUUID());
        return getCameraByUUID(ipCamera.getCameraUUID());
    }

    /**
     * The UUID must exist before updating; the name change is then reported and the refreshed row
     * returned.
     */
    public Monitor editCameraName(String cameraUUID, String cameraName) throws SQLException {
        if(getCameraByUUID(cameraUUID) == null)
            throw new CameraNotFoundException("No camera record found with UUID: " + cameraUUID);

        UpdateBuilder<Monitor, String> updateBuilder = monitorsDao.updateBuilder();
        updateBuilder.where().eq("CAMERA_UUID", cameraUUID);
        updateBuilder.updateColumnValue("CAMERA_NAME", cameraName);
        updateBuilder.update();
        logger.info("Camera " + cameraUUID + " name updated: " + cameraName);

        reportInfoCamera(cameraUUID);
        return getCameraByUUID(cameraUUID);
    }

    /**
     * Only IP cameras are accepted; a webcam UUID gets CameraNotFoundException. ADDRESS and
     * UNIQUE_INFO are both set to the new address, keeping them equal as addIPCamera creates them.
     */
    public Monitor editAddress(String cameraUUID, String address) throws SQLException {
        Monitor camera = getCameraByUUID(cameraUUID);
        if(camera == null || !camera.getCameraType().equals("ip"))
            throw new CameraNotFoundException("No IP camera found with UUID: " + cameraUUID);

        UpdateBuilder<Monitor, String> updateBuilder = monitorsDao.updateBuilder();
        updateBuilder.where().eq("CAMERA_UUID", cameraUUID);
        updateBuilder.updateColumnValue("ADDRESS", address);
        updateBuilder.updateColumnValue("UNIQUE_INFO", address);
        updateBuilder.update();
        logger.info("Camera " + cameraUUID + " address updated: " + address);

        reportInfoCamera(cameraUUID);
        return getCameraByUUID(cameraUUID);
    }

    /**
     * The printer is looked up only for a non-empty UUID, and the result is discarded. A null or
     * empty printerUUID skips the lookup and stores that value, which unbinds the camera;
     * setDeletedPrinterCamera relies on this. The change is reported and the refreshed row
     * returned.
     */
    public Monitor bindCamera(String cameraUUID, String printerUUID) throws SQLException {
        PrinterService printerService = new PrinterService();
        if(printerUUID != null && !printerUUID.isEmpty()) {
            printerService.getPrinter(printerUUID);
        }
        if(getCameraByUUID(cameraUUID) == null)
            throw new CameraNotFoundException("No camera found with UUID: " + cameraUUID);

        UpdateBuilder<Monitor, String> updateBuilder = monitorsDao.updateBuilder();
        updateBuilder.where().eq("CAMERA_UUID", cameraUUID);
        updateBuilder.updateColumnValue("PRINTER_UUID", printerUUID);
        updateBuilder.update();
        logger.info("Camera " + cameraUUID + " bound to printer " + printerUUID);

        reportInfoCamera(cameraUUID);
        return getCameraByUUID(cameraUUID);
    }

    /**
     * Counts rows whose type is "ip", whatever their status.
     */
    public int countIPCameras() throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where().eq("CAMERA_TYPE", "ip");
        List<Monitor> monitorInfos = queryBuilder.query();
        System.out.println("monitorInfos = " + monitorInfos);
        return monitorInfos.size();
    }

    /**
     * An already registered feed is reused as is. Otherwise a new feed is created, started and
     * waited on. If initialisation does not succeed, null is returned, and callers must check for
     * it. A disconnected camera raises CameraDisconnectedException before any lookup.
     */
    public CameraFeed startOrRetrieveFeed(String cameraUUID, FeedType type)
            throws SQLException, InterruptedException, TimeoutException {
        Monitor camera = getCameraByUUID(cameraUUID);
        CameraFeed feed = retrieveFeed(camera, type);
        if(feed == null) {
            feed = createFeed(camera, type);
            CameraFeed.startCameraFeed(feed);
            if(!feed.waitForInit()) {
                return null;
            }
        }

        return feed;
    }

    public CameraFeed retrieveFeed(String cameraUUID, FeedType type) throws SQLException {
        return retrieveFeed(getCameraByUUID(cameraUUID), type);
    }

    /**
     * The status check comes before the registry lookup, so even a feed that is still registered
     * cannot be retrieved for a camera marked disconnected.
     */
    private CameraFeed retrieveFeed(Monitor camera, FeedType type) {
        if(camera.getCameraStatus().equals("disconnected"))
            throw new CameraDisconnectedException("Cannot start feed on camera " + camera.getCameraUUID()
                    + " since it is disconnected");
        return CameraFeed.getCameraFeed(camera.getCameraUUID(), type);
    }

    /**
     * For IP cameras, IPLIVE gives a live feed and any other type gives a media feed. Every non-IP
     * camera gets a WebcamFeed, whatever type is requested.
     */
    private CameraFeed createFeed(Monitor camera, FeedType type) {
        String cameraType = camera.getCameraType();
        if(cameraType.equals("ip")) {
            if(type.equals(FeedType.IPLIVE))
                return new IPCameraLiveFeed(camera.getCameraUUID(), camera.getAddress());
            else
                return new IPCameraMediaFeed(camera.getCameraUUID(), camera.getAddress());
        } else {
            return new WebcamFeed(camera.getCameraUUID(), camera.getAddress());
        }
    }

    /**
     * Every stream type, snapshots included, needs the camera to be bound to a printer. The stream
     * objects are not kept here; their constructors check that the stream type is free on the
     * feed. Any feed that is not of the matching IP class is cast to WebcamFeed. Recording and
     * timelapse streams take the printer UUID, and timelapse uses the default frame rate.
     */
    public void startStream(CameraFeed feed, StreamType streamType, String token)
            throws FrameRecorder.Exception, TimeoutException, InterruptedException, TooManyListenersException, SQLException {
        Monitor camera = getCameraByUUID(feed.getCameraUUID());
        String printerUUID = camera.getPrinterUUID();
        if(printerUUID == null || printerUUID.isEmpty())
            throw new PrinterNotFoundException("No printer linked to camera " + feed.getCameraUUID());

        if(streamType.equals(StreamType.SNAPSHOT)) {
            // Snapshots are not reported as camera info
            new SnapshotStream(feed, token);
            return;
        } else if(streamType.equals(StreamType.LIVE)) {
            if(feed instanceof IPCameraLiveFeed)
                new IPCameraLiveStream((IPCameraLiveFeed) feed, token);
            else
                new WebcamLiveStream((WebcamFeed) feed, token);
        } else if(streamType.equals(StreamType.RECORDING)) {
            if(feed instanceof IPCameraMediaFeed)
                new IPCameraRecordingStream((IPCameraMediaFeed) feed, printerUUID, token);
            else
                new WebcamRecordingStream((WebcamFeed) feed, printerUUID, token);
        } else if(streamType.equals(StreamType.TIMELAPSE)) {
            if(feed instanceof IPCameraMediaFeed)
                new IPCameraTimelapseStream((IPCameraMediaFeed) feed, printerUUID, CameraTimelapseStream.DEFAULT_FRAMERATE, token);
            else
                new WebcamTimelapseStream((WebcamFeed) feed, printerUUID, CameraTimelapseStream.DEFAULT_FRAMERATE, token);
        } else {
            // The SNAPSHOT branch returns before this point, so only LIVE, RECORDING and TIMELAPSE
            // are reported.
            throw new IllegalArgumentException("Unknown webcam stream type: " + streamType.name());
        }
        reportInfoCamera(feed.getCameraUUID());
    }

    /**
     * Throws StreamNotFoundException if no stream of the type is running. The stream is finished
     * before the report, so the report shows that it has gone.
     */
    public void stopStream(CameraFeed feed, StreamType type) throws SQLException {
        CameraStream stream = feed.getStream(type);
        if(stream == null)
            throw new StreamNotFoundException("No stream of type " + type.name() + " found for camera "
                    + feed.getCameraUUID());

        stream.finishStream();
        // A new instance works on the same static DAO, so its result is the same as calling this
        // instance.
        new CameraService().reportInfoCamera(feed.getCameraUUID());
    }

    /**
     * Unlike getConnectedCameras, this also returns IP cameras whose stored status is
     * disconnected.
     */
    public List<Monitor> getConnectedCamerasPlusIPCameras() throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where()
                .eq("CAMERA_STATUS", "connected")
                    .or()
                .eq("CAMERA_TYPE", "ip");
        return queryBuilder.query();
    }

    /**
     * For each camera bound to the printer, stopCameraFeed is called once for every FeedType
     * value, including types that camera does not use.
     */
    public void stopFeedLinkedToPrinter(String printerUUID) throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where().eq("PRINTER_UUID", printerUUID);
        List<Monitor> monitors = queryBuilder.query();
        if(!monitors.isEmpty()) {
            for(Monitor camera : monitors) {
                logger.info("Stopping feed on camera " + camera.getCameraUUID() + " linked to printer " + printerUUID);
                for(FeedType feedType : FeedType.values()) {
                    CameraFeed.stopCameraFeed(camera.getCameraUUID(), feedType);
                }
            }
        } else {
            logger.info("No camera linked to printer " + printerUUID);
        }
    }

    /**
     * Each bound camera is unbound through bindCamera with an empty UUID, so each one also sends
     * its own INFO_CAMERA report.
     */
    public void setDeletedPrinterCamera(String printerUUID) throws SQLException {
        QueryBuilder<Monitor, String> queryBuilder = monitorsDao.queryBuilder();
        queryBuilder.where().eq("PRINTER_UUID", printerUUID);

        List<Monitor> monitors = queryBuilder.query();
        for(Monitor monitor : monitors) {
            bindCamera(monitor.getCameraUUID(), "");
        }
    }
}
