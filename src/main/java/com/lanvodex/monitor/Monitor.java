/*
 * ORMLite-mapped row of the MONITOR table that describes one camera: its id, identifying info,
 * address, type, linked printer, name and status. The COL_ constants name the columns and are used
 * by the field annotations, so the schema and any query built from them stay in step. Type and
 * status are stored as free strings. The TYPE_ and STATUS_ constants hold the values the code
 * expects, but nothing in this class checks them.
 */
package com.lanvodex.monitor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MONITOR")
public class Monitor {

    //Camera Types
    public static final String TYPE_USB = "usb";
    public static final String TYPE_IP = "ip";
    public static final String TYPE_PI = "pi";

    //Camera Statuses
    public static final String STATUS_CONNECTED = "connected";
    public static final String STATUS_DISCONNECTED = "disconnected";

    /**
     * Changing one of these values renames the column in the mapping, so an existing table with
     * the old column name will no longer match.
     */
    public static final String COL_CAMERA_UUID = "CAMERA_UUID";
    public static final String COL_UNIQUE_INFO = "UNIQUE_INFO";
    public static final String COL_ADDRESS = "ADDRESS";
    public static final String COL_CAMERA_TYPE = "CAMERA_TYPE";
    public static final String COL_PRINTER_UUID = "PRINTER_UUID";
    public static final String COL_CAMERA_NAME = "CAMERA_NAME";
    public static final String COL_CAMERA_STATUS = "CAMERA_STATUS";


    /**
     * id = true makes cameraUUID the primary key, which ORMLite uses for queryForId, update and
     * delete, so it must be set and unique before the row is created.
     */
    @DatabaseField(columnName = COL_CAMERA_UUID, id = true)
    private String cameraUUID;

    @DatabaseField(columnName = COL_UNIQUE_INFO)
    private String uniqueInfo;

    @DatabaseField(columnName = COL_ADDRESS)
    private String address;

    /**
     * Holds one of TYPE_USB, TYPE_IP or TYPE_PI by convention only.
     */
    @DatabaseField(columnName = COL_CAMERA_TYPE)
    private String cameraType;

    @DatabaseField(columnName = COL_PRINTER_UUID)
    private String printerUUID;

    @DatabaseField(columnName = COL_CAMERA_NAME)
    private String cameraName;

    /**
     * Holds STATUS_CONNECTED or STATUS_DISCONNECTED by convention only.
     */
    @DatabaseField(columnName = COL_CAMERA_STATUS)
    private String cameraStatus;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows; it then fills
     * the annotated fields.
     */
    public Monitor() {
    }

    public Monitor(String cameraUUID, String uniqueInfo, String address, String cameraType, String printerUUID, String cameraName, String cameraStatus) {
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

    @Override
    public String toString() {
        // Labelled Camera rather than Monitor; null fields print as the text null inside the
        // quotes.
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
