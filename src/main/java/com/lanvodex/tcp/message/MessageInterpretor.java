/*
 * Decodes command messages received over TCP, runs the matching printer, camera or device action,
 * and sends a reply back upstream. invokeMethod reads a message's decode-meta name and skips the
 * verbose and messageResponse kinds. For any other kind it reflectively calls each method of this
 * class whose CommandType annotation names that kind, passing the Base64 content and the message
 * UUID. Each handler Base64-decodes the content into its protobuf command, calls the printer or
 * camera layer, and stores a text result in the shared response field. It then wraps that text
 * with getProtoMessageString and sends it through sendMessageResponse, which stamps the device
 * UUID and the request's message UUID onto a tcpMessage.
 */
package com.lanvodex.tcp.message;

import com.lanvodex.monitor.Camera;
import com.lanvodex.monitor.CameraController;
import com.lanvodex.printer.PrinterCustom;
import com.lanvodex.printer.PrinterManagerParams;
import com.lanvodex.printer.commands.HeatingElement;
import com.lanvodex.printer.temp.TemperatureTask;
import com.lanvodex.tcp.TCPMain;
import com.lanvodex.tcp.commands.proto.CommandType;
import com.lanvodex.tcp.commands.proto.Commands;
import com.lanvodex.tcp.commands.proto.Commands.MessageResponse;
import com.lanvodex.tcp.commands.proto.Localsocks.SendEventWithPictureRequest;
import com.lanvodex.tcp.commands.proto.TCPMessage.DecodeMeta;
import com.lanvodex.tcp.commands.proto.TCPMessage.DeviceStatus;
import com.lanvodex.tcp.commands.proto.TCPMessage.messageType;
import com.lanvodex.tcp.commands.proto.TCPMessage.tcpMessage;
import com.fazecast.jSerialComm.SerialPortIOException;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MessageInterpretor {

    public static final Logger logger = LogManager.getLogger(MessageInterpretor.class);

    /**
     * Last reply text. Each handler writes it just before sending, so all handlers on this
     * instance share it.
     */
    public String response = "";
    public static String cameraMap = "/opt/controlbox/c3p/cameras.json";
    /**
     * Built once when the class loads, from the value cameraMap had at that moment; reassigning
     * cameraMap later does not change this File.
     */
    public static File file = new File(cameraMap);

    @CommandType(protoMessageName = "movePrinter")
    public void interpretMovePrinter(String message, String messageUUID) throws InvalidProtocolBufferException {

        // Unlike the other handlers, every failure here, parse errors included, is logged and
        // swallowed, so no reply is sent when the move fails.
        try {
            Commands.MovePrinter movePrinter = Commands.MovePrinter.parseFrom(Base64.getDecoder().decode(message));
            // Coordinates, feed rate and the relative-position flag are passed through unchanged;
            // this handler does no range checking of its own.
            PrinterManagerParams.moveAxis(movePrinter.getPrinter().getPrinterUUID(),
                    movePrinter.getX(), movePrinter.getY(), movePrinter.getZ(),
                    movePrinter.getFeedRate(), movePrinter.getRelativePos());

            response = "Move Axis CALLED";
            // The outer tcpMessage is tagged messageResponse, while the inner MessageResponse
            // records which command it answers, here movePrinter.
            sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.movePrinter), messageUUID);
        } catch (Throwable e) {
            logger.error("Error during movePrinter - ", e);
        }
    }

    @CommandType(protoMessageName = "movePrinterE")
    public void interpretMovePrinterE(String message, String messageUUID) throws InvalidProtocolBufferException, SerialPortIOException, InterruptedException, TimeoutException {

        // Parse or printer errors propagate out of the reflective call, so invokeMethod's caller
        // receives them wrapped in InvocationTargetException, and no reply is sent.
        Commands.MovePrinterE movePrinterE = Commands.MovePrinterE.parseFrom(Base64.getDecoder().decode(message));
        PrinterManagerParams.moveE(movePrinterE.getPrinter().getPrinterUUID(), movePrinterE.getE());

        response = "Move Axis E CALLED";
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.movePrinterE), messageUUID);
    }

    @CommandType(protoMessageName = "preheatTemp")
    public void interpretPreheatTemp(String message, String messageUUID) throws InvalidProtocolBufferException, SerialPortIOException, InterruptedException, TimeoutException {

        Commands.PreheatTemp preheatTemp = Commands.PreheatTemp.parseFrom(Base64.getDecoder().decode(message));
        int hotendTemp = 0;
        int bedTemp = 0;

        // Only the exact, case-sensitive names PLA and ABS are recognised. For example, "PLA"
        // gives 200 for the nozzle and 60 for the bed, while "pla" or any other material leaves
        // both targets at 0.
        if (preheatTemp.getMaterialName().equals("PLA")) {
            hotendTemp = 200;
            bedTemp = 60;
        } else if (preheatTemp.getMaterialName().equals("ABS")) {
            hotendTemp = 220;
            bedTemp = 80;
        }

        // The nozzle target goes to element E1 and then the bed target to B. For PLA the reply
        // reads "Bed temp set to 60, Nozzle temp set to 200".
        PrinterManagerParams.setTemperature(preheatTemp.getPrinter().getPrinterUUID(), HeatingElement.E1, hotendTemp);
        PrinterManagerParams.setTemperature(preheatTemp.getPrinter().getPrinterUUID(), HeatingElement.B, bedTemp);

        response = "Bed temp set to " + bedTemp + ", Nozzle temp set to " + hotendTemp;

        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.preheatTemp), messageUUID);
    }

    @CommandType(protoMessageName = "setTemp")
    public void interpretSetTemp(String message, String messageUUID) throws InvalidProtocolBufferException, SerialPortIOException, InterruptedException, TimeoutException {

        Commands.SetTemp setTemp = Commands.SetTemp.parseFrom(Base64.getDecoder().decode(message));
        // Unlike preheatTemp, the heating element is taken from the message rather than being
        // fixed.
        PrinterManagerParams.setTemperature(setTemp.getPrinter().getPrinterUUID(), HeatingElement.valueOf(setTemp.getHeatingElement()), setTemp.getTemp());

        response = "Temperature set to " + setTemp.getTemp();
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.setTemp), messageUUID);
    }

    @CommandType(protoMessageName = "setFan")
    public void interpretSetFan(String message, String messageUUID) throws InvalidProtocolBufferException, SerialPortIOException, InterruptedException, TimeoutException {

        Commands.SetFan setFan = Commands.SetFan.parseFrom(Base64.getDecoder().decode(message));
        PrinterManagerParams.setFanSpeed(setFan.getPrinter().getPrinterUUID(), setFan.getFanSpeed());

        response = "Fan speed set to " + setFan.getFanSpeed();
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.setFan), messageUUID);
    }

    @CommandType(protoMessageName = "getTemps")
    public void interpretGetTemps(String message, String messageUUID) throws InvalidProtocolBufferException, SQLException {

        // The content here is a bare Printer message rather than a command wrapper; the reply is
        // the temperature status rendered as JSON text.
        Commands.Printer printer = Commands.Printer.parseFrom(Base64.getDecoder().decode(message));
        response = TemperatureTask.generateStatusTemperature(printer.getPrinterUUID()).getJsonMessage();
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.getTemps), messageUUID);
    }

    @CommandType(protoMessageName = "startStream")
    public void startStream(String message, String messageUUID) throws IOException, SQLException {

        Commands.CameraStartStream cameraStartStream = Commands.CameraStartStream.parseFrom(Base64.getDecoder().decode(message));
        // The string returned by CameraController is both logged and sent back as the reply text.
        response = CameraController.startStream(cameraStartStream.getCameraInput());
        logger.info("StartStream Res:" + response);
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.startStream), messageUUID);
    }

    @CommandType(protoMessageName = "stopStream")
    public void stopStream(String message, String messageUUID) throws InvalidProtocolBufferException, InterruptedException {

        Commands.CameraStopStream cameraStopStream = Commands.CameraStopStream.parseFrom(Base64.getDecoder().decode(message));
        // The stream is identified by the UUID the server supplies, not by camera input.
        response = CameraController.stopStream(cameraStopStream.getStreamUUID());
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.stopStream), messageUUID);
    }


    @CommandType(protoMessageName = "updateCameraOnDevice")
    public void updateDeviceCameraInfo(String message, String messageUUID) throws IOException, SQLException {

        Commands.PullAllCameraDevices pullAllCameraDevices = Commands.PullAllCameraDevices.parseFrom(Base64.getDecoder().decode(message));
        // Hands the camera JSON carried in the message to Camera.pullFromServer; once that
        // returns, the reply is a fixed acknowledgement.
        Camera.pullFromServer(pullAllCameraDevices.getCameraJSON());
        response = "camera info updated at Device";
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.updateCameraOnDevice), messageUUID);
    }

    @CommandType(protoMessageName = "updateCustomPrinterOnDevice")
    public void updateCustomPrinter(String message, String messageUUID) throws IOException, SQLException {

        // The content is passed exactly as received, without Base64 decoding here, and
        // PrinterCustom's return value becomes the reply.
        response = PrinterCustom.updateCustomPrinter(message);
        sendMessageResponse(DecodeMeta.messageResponse, getProtoMessageString(response, DecodeMeta.updateCustomPrinterOnDevice), messageUUID);
    }

    @CommandType(protoMessageName = "deviceStatus")
    public void getDeviceStatus(String message, String messageUUID) {

        // The reply is a DeviceStatus message, not a MessageResponse, so the outer tag is
        // deviceStatus and the response field is left untouched. The status is always the fixed
        // text "Logged In".
        DeviceStatus.Builder deviceStatusBuilder = DeviceStatus.newBuilder();
        deviceStatusBuilder.setDeviceStatus("Logged In");
        sendMessageResponse(DecodeMeta.deviceStatus, Base64.getEncoder().encodeToString(deviceStatusBuilder.build().toByteArray()), messageUUID);
    }

    /**
     * Packs the result text and the answered command's name into a MessageResponse and returns it
     * Base64-encoded, the same encoding that incoming contents use.
     */
    public String getProtoMessageString(String commandRes, DecodeMeta decodeMeta) {
        MessageResponse.Builder messageResponseBuilder = MessageResponse.newBuilder();
        messageResponseBuilder.setResponse(commandRes);
        messageResponseBuilder.setMessageDecodeMeta(decodeMeta.toString());
        return Base64.getEncoder().encodeToString(messageResponseBuilder.build().toByteArray());
    }

    /**
     * Echoing messageUUID lets the server pair this reply with its request, and fromClient marks
     * the message's direction.
     */
    public void sendMessageResponse(DecodeMeta decodeMeta, String messageContent, String messageUUID) {
        tcpMessage.Builder tcpBuilder = tcpMessage.newBuilder();
        tcpBuilder.setMessageDecodeMeta(decodeMeta);
        // TCPMain.deviceMessage must be set before any reply is sent.
        tcpBuilder.setDeviceUUID(TCPMain.deviceMessage.getDeviceUUID());
        tcpBuilder.setMessageUUID(messageUUID);
        tcpBuilder.setMessageType(messageType.fromClient);
        tcpBuilder.setMessageContent(messageContent);
        MessageDelegator.sendUplinkTCPMessage(tcpBuilder.build());
        logger.info("Message Response sent");
    }

    public void invokeMethod(tcpMessage tcpMessage) throws InvocationTargetException, IllegalAccessException {

        // The enum constant's name is the lookup key, so it must equal a CommandType
        // protoMessageName exactly, for example setTemp.
        String messageName = tcpMessage.getMessageDecodeMeta().toString();
        System.out.println("Incoming decode meta: " + messageName);
        
        // These two kinds are only logged: no handler runs and no reply is produced.
        if (messageName.equals("verbose")) {
            logger.info("Verbose Message:" + tcpMessage.getMessageContent());
            return;
        }
        if (messageName.equals("messageResponse")) {
            logger.info("messageResponse Message:" + tcpMessage.getMessageContent());
            return;
        }

        // getDeclaredMethods covers only this class, in no fixed order. The loop does not stop
        // after a match, so every method annotated with the same name is invoked, and
        // setAccessible lets non-public handlers be called too.
        Method[] methods = MessageInterpretor.class.getDeclaredMethods();
        for (Method method : methods) {
            method.setAccessible(true);
            Annotation[] annotations = method.getDeclaredAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof CommandType) {
                    CommandType commandTypeAnno = (CommandType) annotation;
                    if (commandTypeAnno.protoMessageName().equals(messageName)) {
                        // Each handler must accept exactly (String content, String messageUUID).
                        // An exception thrown inside a handler reaches the caller as
                        // InvocationTargetException.
                        method.invoke(this, tcpMessage.getMessageContent(), tcpMessage.getMessageUUID());
                    }
                }
            }
        }
    }

    /**
     * Builds an event record for a printer with a fresh random event ID and the current time in
     * whole Unix seconds; it is static and does not touch the reply path.
     */
    public static SendEventWithPictureRequest buildEventWithPicture(String printerUUID, String eventType, String eventDescription) {
        SendEventWithPictureRequest.Builder reqBuilder = SendEventWithPictureRequest.newBuilder();

        reqBuilder.setPrinterID(printerUUID);
        reqBuilder.setEventType(eventType);
        reqBuilder.setEventID(UUID.randomUUID().toString());
        reqBuilder.setEventDescription(eventDescription);
        reqBuilder.setEventUnixEpochTime(Instant.now().getEpochSecond());

        return reqBuilder.build();
    }
}
