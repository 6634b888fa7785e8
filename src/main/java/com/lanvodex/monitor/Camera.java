/*
 * Maps the CAMERA table through ORMLite and offers static helpers that read and write it via
 * DatabaseInit.cameraDao. Rows are keyed by CAMERA_UUID, but server sync and local updates find
 * cameras by UNIQUE_INFO. pullFromServer parses a JSON list and, for each camera, inserts it when
 * checkExist finds nothing or otherwise overwrites its printer, name and status. The lookup
 * helpers return null rather than throwing when a query fails or finds no row. convertToProto
 * turns an instance into the protobuf CameraDevice.
 */
package com.lanvodex.monitor;

import com.lanvodex.database.DatabaseInit;
import com.lanvodex.tcp.commands.proto.Commands;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

@DatabaseTable(tableName = "CAMERA")
public class Camera {
    /**
     * Primary key of the table; getCameraFromCameraUUIDFromDB, getPrinterUUIDFromCameraUUIDFromDB
     * and updateCameraPrinter select by this column.
     */
    @DatabaseField(columnName = "CAMERA_UUID", id = true)
    private String cameraUUID;
    /**
     * Lookup key for checkExist, updateOld and updateOldFromServer, so two rows sharing it would
     * all be updated together.
     */
    @DatabaseField(columnName = "UNIQUE_INFO")
    private String uniqueInfo;
    @DatabaseField(columnName = "ADDRESS")
    private String address;
    @DatabaseField(columnName = "CAMERA_TYPE")
    private String cameraType;
    @DatabaseField(columnName = "PRINTER_UUID")
    private String printerUUID;
    @DatabaseField(columnName = "CAMERA_NAME")
    private String cameraName;
    /**
     * The update helpers write "connected" or "disconnected" here, or pass through whatever status
     * the server sends.
     */
    @DatabaseField(columnName = "CAMERA_STATUS")
    private String cameraStatus;


    /**
     * CameraInfo object by default
     */
    public Camera() {
    }

    public Camera(String cameraUUID, String uniqueInfo, String address, String cameraType, String printerUUID,
                  String cameraName, String cameraStatus) {
        this.cameraUUID = cameraUUID;
        this.uniqueInfo = uniqueInfo;
        this.address = address;
        this.cameraType = cameraType;
        this.printerUUID = printerUUID;
        this.cameraName = cameraName;
        this.cameraStatus = cameraStatus;
    }

    public String getCameraUUID() {
        return cameraUUID;
    }

    public void setCameraUUID(String cameraUUID) {
        this.cameraUUID = cameraUUID;
    }

    public String getUniqueInfo() {
        return uniqueInfo;
    }

    public void setUniqueInfo(String uniqueInfo) {
        this.uniqueInfo = uniqueInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getPrinterUUID() {
        return printerUUID;
    }

    public void setPrinterUUID(String printerUUID) {
        this.printerUUID = printerUUID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    /**
     * Returns the first row whose UNIQUE_INFO equals the argument, or null. A SQLException is
     * printed and leaves the list null, so a failed query looks the same as "not found", and
     * pullFromServer would then try to insert.
     */
    public static Camera checkExist(String unique) {
        QueryBuilder<Camera, String> stmt = DatabaseInit.cameraDao.queryBuilder();
        List<Camera> cameraInfos = null;

        try {
            stmt.where().eq("UNIQUE_INFO", unique);
            cameraInfos = stmt.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        System.out.println("cameraInfos" + cameraInfos);
        if (cameraInfos == null || cameraInfos.size() == 0) {
            System.out.println("cameraInfos is empty");
            return null;
        }else {
            return cameraInfos.get(0);
        }

    }

    /**
     * Inserts a new row and propagates any SQLException from the DAO, for example when the
     * CAMERA_UUID is already taken.
     */
    public static void createNew(Camera cam) throws SQLException {
        System.out.println("camera ===== " + cam);
        DatabaseInit.cameraDao.create(cam);
    }

    /**
     * Used for a camera seen again locally: it refreshes only ADDRESS and forces CAMERA_STATUS to
     * "connected", leaving the printer and name untouched.
     */
    public static void updateOld(Camera cam) throws SQLException {
        UpdateBuilder<Camera, String> updateBuilder = DatabaseInit.cameraDao.updateBuilder();
        updateBuilder.where().eq("UNIQUE_INFO", cam.getUniqueInfo());
        updateBuilder.updateColumnValue("ADDRESS", cam.getAddress());
        updateBuilder.updateColumnValue("CAMERA_STATUS", "connected");
        updateBuilder.update();
    }

    /**
     * Applies server-owned fields (printer, name, status) but not the address or type. A null
     * status from the server is stored as "disconnected", so {status:null} gives "disconnected"
     * and {status:"connected"} gives "connected".
     */
    public static void updateOldFromServer(Camera cam) throws SQLException {
        UpdateBuilder<Camera, String> updateBuilder = DatabaseInit.cameraDao.updateBuilder();
        updateBuilder.where().eq("UNIQUE_INFO", cam.getUniqueInfo());
        updateBuilder.updateColumnValue("PRINTER_UUID", cam.getPrinterUUID());
        updateBuilder.updateColumnValue("CAMERA_NAME", cam.getCameraName());
        if (cam.getCameraStatus() == null) {
            updateBuilder.updateColumnValue("CAMERA_STATUS", "disconnected");
        } else {
            updateBuilder.updateColumnValue("CAMERA_STATUS", cam.getCameraStatus());
        }
        updateBuilder.update();
    }


    /**
     * Reassigns a camera to a printer by CAMERA_UUID, then re-reads the row so the debug print
     * shows the stored value.
     */
    public static void updateCameraPrinter(String camUUID, String printerUUID) throws SQLException {
        UpdateBuilder<Camera, String> updateBuilder = DatabaseInit.cameraDao.updateBuilder();
        updateBuilder.where().eq("CAMERA_UUID", camUUID);
        updateBuilder.updateColumnValue("PRINTER_UUID", printerUUID);
        updateBuilder.update();

        System.out.println("<<<<check updated cam printerUUIDs = "+ getCameraFromCameraUUIDFromDB(camUUID).toString()+">>>>");

        getCameraFromCameraUUIDFromDB(camUUID);
    }

    /**
     * If the query fails, the list stays null and Gson prints "null".
     */
    public static void printAllCamerasInDB(){
        QueryBuilder<Camera, String> query = DatabaseInit.cameraDao.queryBuilder();
        List<Camera> cameras = null;
        try {
            cameras = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        System.out.println("<<<<<<<<all cameras in DB = "+ new Gson().toJson(cameras)+">>>>>>>>");

    }

    /**
     * Deletes only rows whose CAMERA_UUID equals the fixed literal below, then prints the rows
     * that remain.
     */
    public static void deleteAllCamerasInDB() throws SQLException {
        DeleteBuilder<Camera, String> deleteBuilder = DatabaseInit.cameraDao.deleteBuilder();
        deleteBuilder.where().eq("CAMERA_UUID", "aaaaaa");
        deleteBuilder.delete();
        QueryBuilder<Camera, String> query = DatabaseInit.cameraDao.queryBuilder();
        List<Camera> cameras = null;
        try {
            cameras = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        System.out.println("<<<<<<<<all cameras = "+ new Gson().toJson(cameras)+">>>>>>>>");

    }

    /**
     * Returns the first row with this CAMERA_UUID, or null when there is none or the query threw.
     */
    public static Camera getCameraFromCameraUUIDFromDB(String cameraUUID){
        QueryBuilder<Camera, String> query = DatabaseInit.cameraDao.queryBuilder();
        List<Camera> cameraInfos = null;

        try {
            query.where().eq("CAMERA_UUID", cameraUUID);
            cameraInfos = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (cameraInfos == null || cameraInfos.isEmpty()){
            return null;
        }

        return cameraInfos.get(0);
    }

    /**
     * Returns null both when no row matches and when the matching row has no printer; openStream
     * stores this value in the CameraPojo as is.
     */
    public static String getPrinterUUIDFromCameraUUIDFromDB(String cameraUUID){
        QueryBuilder<Camera, String> query = DatabaseInit.cameraDao.queryBuilder();
        List<Camera> cameraInfos = null;

        try {
            query.where().eq("CAMERA_UUID", cameraUUID);
            cameraInfos = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (cameraInfos == null || cameraInfos.isEmpty()){
            return null;
        }

        return cameraInfos.get(0).getPrinterUUID();
    }

    /**
     * Gson yields null for a null or empty message, in which case no rows change. Example: a list
     * of two cameras where only the first UNIQUE_INFO is known leads to one updateOldFromServer
     * and one createNew.
     */
    public static void pullFromServer(String message) throws SQLException{
        List<Camera> cams = new Gson().fromJson(message, new TypeToken<List<Camera>>(){}.getType());
        System.out.println("******************server updated cams = "+cams);
        if(cams != null){
            for(Camera cam : cams){
                if (checkExist(cam.getUniqueInfo())==null){
                    createNew(cam);
                    continue;
                }
                updateOldFromServer(cam);
            }
        }
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        printAllCamerasInDB();
    }

    /**
     * Protobuf builder setters reject null, so each missing field is sent as an empty string
     * instead.
     */
    public Commands.CameraDevice convertToProto() {
        Commands.CameraDevice.Builder cameraDevice = Commands.CameraDevice.newBuilder();
        cameraDevice.setCameraUUID(Objects.toString(this.cameraUUID, ""));
        cameraDevice.setUniqueInfo(Objects.toString(this.uniqueInfo, ""));
        cameraDevice.setAddress(Objects.toString(this.address, ""));
        cameraDevice.setCameraType(Objects.toString(this.cameraType, ""));
        cameraDevice.setPrinterUUID(Objects.toString(this.printerUUID, ""));
        cameraDevice.setCameraName(Objects.toString(this.cameraName, ""));
        cameraDevice.setCameraStatus(Objects.toString(this.cameraStatus, ""));
        return cameraDevice.build();
    }

    /**
     * Used by the debug prints in this class and in CameraController.
     */
    @Override
    public String toString() {
        return "Camera{" +
                "cameraUUID='" + cameraUUID + '\'' +
                ", uniqueInfo='" + uniqueInfo + '\'' +
                ", address='" + address + '\'' +
                ", cameraType='" + cameraType + '\'' +
                ", printerUUID='" + printerUUID + '\'' +
                ", cameraName='" + cameraName + '\'' +
                ", cameraStatus='" + cameraStatus + '\'' +
                '}';
    }
}
