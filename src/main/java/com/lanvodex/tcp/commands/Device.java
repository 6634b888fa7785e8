/*
 * Maps one row of the DEVICES table through ORMLite annotations, holding a device's nickname,
 * model name, UUID, software version and password as strings. The UUID column is the primary key,
 * so ORMLite looks up and updates rows by it.
 */
package com.lanvodex.tcp.commands;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DEVICES")
public class Device {

  /**
   * Column names are public constants, so query code outside this class can use them.
   */
  public static final String COL_DEVICE_NICKNAME = "DEVICE_NICK_NAME";
  @DatabaseField(columnName = COL_DEVICE_NICKNAME, dataType = DataType.STRING)
  private String deviceNickName;

  public static final String COL_DEVICE_MODEL_NAME = "DEVICE_MODEL_NAME";
  @DatabaseField(columnName = COL_DEVICE_MODEL_NAME, dataType = DataType.STRING)
  private String modelName;

  public static final String COL_DEVICE_UUID = "DEVICE_UUID";
  /**
   * id = true makes this the primary key; two objects with the same UUID refer to the same row.
   */
  @DatabaseField(id = true, columnName = COL_DEVICE_UUID, dataType = DataType.STRING)
  private String deviceUUID;

  public static final String COL_DEVICE_VERSION = "DEVICE_SOFTWARE_VERSION";
  @DatabaseField(columnName = COL_DEVICE_VERSION, dataType = DataType.STRING)
  private String deviceSoftwareVersion;

  public static final String COL_PASSWORD = "PASSWORD";
  @DatabaseField(columnName = COL_PASSWORD, dataType = DataType.STRING)
  private String password;

  /**
   * ORMLite creates instances through this no-argument constructor and then fills the annotated
   * fields by reflection.
   */
  public Device() {}

  public Device(String deviceNickName, String modelName,String deviceUUID, String deviceSoftwareVersion,String password) {
    this.deviceNickName = deviceNickName;
    this.modelName = modelName;
    this.deviceUUID = deviceUUID;
    this.deviceSoftwareVersion = deviceSoftwareVersion;
    this.password = password;
  }

  public String getDeviceNickName() {
    return deviceNickName;
  }

  public void setDeviceNickName(String deviceNickName) {
    this.deviceNickName = deviceNickName;
  }

  public String getModelName() {
    return modelName;
  }

  public String getDeviceUUID() {
    return deviceUUID;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
  
  /**
   * Returns the constant "online" whatever the device's actual connection state.
   */
  public String getTCPStatus() {
    return "online";
  }
}
