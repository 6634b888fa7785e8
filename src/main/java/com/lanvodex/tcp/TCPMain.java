package com.lanvodex.tcp;

import com.lanvodex.tcp.commands.Device;
import com.lanvodex.tcp.commands.proto.TCPMessage;

public class TCPMain {
  public static Device devices = new Device(); 
  public static TCPMessage.Device deviceMessage;
}
