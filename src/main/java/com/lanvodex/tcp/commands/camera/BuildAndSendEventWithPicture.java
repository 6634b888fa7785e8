/*
 * Sends camera events to a ForPrinter gRPC service on localhost port 19988 over a plaintext
 * channel. setup stores a channel and a blocking stub in static fields. Each request is built from
 * a printer UUID, event type and description, then sent with a blocking call, and teardown shuts
 * the channel down. Callers can wrap several sends in one setup and teardown pair, or use the
 * all-in-one method, which opens a fresh channel for each event. The remaining getters read single
 * fields off a request.
 */
package com.lanvodex.tcp.commands.camera;

import com.lanvodex.tcp.commands.proto.ForPrinterGrpc;
import com.lanvodex.tcp.commands.proto.Localsocks;
import com.lanvodex.tcp.message.MessageInterpretor;

import io.grpc.ManagedChannel;
import io.grpc.netty.NettyChannelBuilder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BuildAndSendEventWithPicture {
  public static final Logger logger = LogManager.getLogger(BuildAndSendEventWithPicture.class);
  /**
   * Shared by every send and null until setup runs. If a send comes first, the call fails inside
   * its try block and returns false; if teardown comes first, it throws NullPointerException.
   */
  private static ManagedChannel channel;
  private static ForPrinterGrpc.ForPrinterBlockingStub clientStub;
  
  public static void setup() {
    channel = NettyChannelBuilder
        .forAddress("localhost", 19988)
        .usePlaintext()
        .build();
    clientStub = ForPrinterGrpc.newBlockingStub(channel);
    
    System.out.println("Setting up SendEventWithPicture channel...");
  }
  
  public static Localsocks.SendEventWithPictureRequest buildSendEventWithPictureRequest(String printerUUID, String eventType, String eventDescription) {
    return MessageInterpretor.buildEventWithPicture(printerUUID, eventType, eventDescription);
  }
  
  /**
   * Prints the request fields on one console line, then blocks until the service replies. Any
   * exception, such as a gRPC error status or a missing stub, is printed and turned into false.
   * The response body is ignored.
   */
  public static boolean sendSendEventWithPictureRequest(Localsocks.SendEventWithPictureRequest request) {   
    try {
      System.out.print("sending SendEventWithPictureRequest: ");
      System.out.print("      Printer ID: "+ request.getPrinterID());
      System.out.print("      Event ID: "+ request.getEventID());
      System.out.print("      Event Type: "+ request.getEventType());
      System.out.print("      Event Description: "+ request.getEventDescription());
      System.out.println("      Event Unix Epoch Time: "+ request.getEventUnixEpochTime());
      clientStub.sendEventWithPicture(request);
    }catch  (Exception e) {
      System.out.println("Error info: " );
      e.printStackTrace();
      System.out.println("Failed to SendEventWithPictureRequest");
      return false;
    }
    System.out.print("Successfully sent SendEventWithPictureRequest");
    return true;
  }
  
  public static boolean buildAndSendRequest(String printerUUID, String eventType, String eventDescription) {
    Localsocks.SendEventWithPictureRequest eventWithPicture = buildSendEventWithPictureRequest(printerUUID, eventType, eventDescription);
    return sendSendEventWithPictureRequest(eventWithPicture);
  }
  
  public static void teardown() {
    System.out.println("Shutting down SendEventWithPicture channel...");
    // shutdown begins an orderly close: calls already running may finish, new calls are refused,
    // and this method does not wait for termination.
    channel.shutdown();
  }
  
  public static boolean buildAndSendRequestAllinOne(String printerUUID, String eventType, String eventDescription) {
    // Creates and closes a channel on every call. teardown still runs after a failed send, because
    // the send reports failure by returning false rather than throwing.
    setup();
    Localsocks.SendEventWithPictureRequest eventWithPicture = buildSendEventWithPictureRequest(printerUUID, eventType, eventDescription);
    boolean result = sendSendEventWithPictureRequest(eventWithPicture);
    teardown();
    return result;
  }

  
  public static String getRequestPrinterID(Localsocks.SendEventWithPictureRequest request) {
    return request.getPrinterID();
  }
  
  public static String getRequestEventID(Localsocks.SendEventWithPictureRequest request) {
    return request.getEventID();
  }
  public static String getRequestEventType(Localsocks.SendEventWithPictureRequest request) {
    return request.getEventType();
  }
  public static String getRequestEventDescription(Localsocks.SendEventWithPictureRequest request) {
    return request.getEventDescription();
  }
  public static long getRequestEventUnixEpochTime(Localsocks.SendEventWithPictureRequest request) {
    return request.getEventUnixEpochTime();
  }

  public static void newSendEventWithPictureRequest() {}

}
