/*
 * Starts the device-side process in a fixed order: configuration, logging, database, HTTP server,
 * then the TCP client. Before the TCP client starts, the stored device record is turned into a
 * protobuf Device message and placed in a static field.
 */
package com.lanvodex.tcp;

import com.lanvodex.Config;
import com.lanvodex.Main;
import com.lanvodex.database.DatabaseInit;
import com.lanvodex.device.DeviceService;
import com.lanvodex.http.helper.HttpServerInit;
import com.lanvodex.tcp.commands.Device;
import com.lanvodex.tcp.commands.proto.TCPMessage;
import com.lanvodex.tcp.netty.MechnovTCPClient;

public class TCPMain {
  public static Device devices = new Device(); 
  public static TCPMessage.Device deviceMessage;

  public static void main(String[] args) throws Exception {
    // Must run first, since later steps read Config; with no command-line argument this throws
    // ArrayIndexOutOfBoundsException before anything starts.
    new Config(args[0]);
    Main.configureLogger();
    new DatabaseInit();
    new HttpServerInit();
    Device device = new DeviceService().getDevice();
    // The software version comes from Config.version, not from the stored record.
    deviceMessage = TCPMessage.Device.newBuilder()
            .setDeviceUUID(device.getDeviceUUID())
            .setDeviceNickName(device.getDeviceNickName())
            .setDeviceSoftwareVersion(Config.version)
            .build();
    MechnovTCPClient.startTCP();
  }
}
