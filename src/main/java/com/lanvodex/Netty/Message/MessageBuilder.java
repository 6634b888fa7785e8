/*
 * Serializes client data into wire strings. Most builders copy fields from a plain object into the
 * matching generated protobuf builder, serialize it and Base64-encode the bytes. buildTCPMessage
 * wraps a type and a content string in a tcpMessage envelope with a fresh random UUID, a UTC
 * timestamp string and the device UUID. buildClientInitMsg and the query helpers are envelope
 * shortcuts with a fixed MessageType. buildPrintInfoMessage instead produces JSON, taking progress
 * from the print job and temperatures from the printer's serial connection.
 */
package com.lanvodex.Netty.Message;

import com.lanvodex.Netty.Message.ControlCommand.ControlCamera;
import com.lanvodex.Netty.Message.ControlCommand.ControlPrintJob;
import com.lanvodex.Netty.Message.Information.InfoCamera;
import com.lanvodex.Netty.Message.Information.InfoDevice;
import com.lanvodex.Netty.Message.Information.InfoPrintJob;
import com.lanvodex.Netty.Message.Information.InfoPrinter;
import com.lanvodex.Netty.Message.Proto.ControlCameraProto;
import com.lanvodex.Netty.Message.Proto.ControlPrintJobProto;
import com.lanvodex.Netty.Message.Proto.InfoCameraProto;
import com.lanvodex.Netty.Message.Proto.InfoDeviceProto;
import com.lanvodex.Netty.Message.Proto.InfoPrintJobProto;
import com.lanvodex.Netty.Message.Proto.InfoPrinterProto;
import com.lanvodex.Netty.Message.Proto.StatusConsoleProto;
import com.lanvodex.Netty.Message.Proto.StatusPrintProgressProto;
import com.lanvodex.Netty.Message.Proto.StatusTemperatureProto;
import com.lanvodex.Netty.Message.Proto.TcpMessageProto;
import com.lanvodex.Netty.Message.Status.StatusConsole;
import com.lanvodex.Netty.Message.Status.StatusPrintProgress;
import com.lanvodex.Netty.Message.Status.StatusTemperature;
import com.lanvodex.Netty.Message.Status.Temperature.TemperatureElement;
import com.lanvodex.Netty.NettyUtil.ToolUtil;
import com.lanvodex.device.DeviceService;
import com.lanvodex.printer.PrintJob;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.printer.PrinterStatus;
import com.lanvodex.printer.SerialConnection;
import com.lanvodex.printer.commandHandlers.specific.MarlinGetTempHandler;
import com.lanvodex.printer.commands.HeatingElement;
import com.lanvodex.printer.print.PrintingProgress;
import com.fazecast.jSerialComm.SerialPortIOException;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import kong.unirest.json.JSONObject;

public class MessageBuilder {

    /**
     * Each call draws a new random UUID, so two calls with equal arguments give different strings,
     * and callers must parse the result to learn the UUID.
     */
    public static String buildTCPMessage(String deviceUUID, String messageType, String messageContent) {

        TcpMessageProto.tcpMessage.Builder builder = TcpMessageProto.tcpMessage.newBuilder();
        builder.setMessageUUID(UUID.randomUUID().toString());
        builder.setMessageType(messageType);
        builder.setMessageContent(messageContent);
        builder.setTimestamp(ToolUtil.getCurrentUTCTimeStampString());
        builder.setDeviceUUID(deviceUUID);
        byte[] bytes = builder.build().toByteArray();
        // Base64 lets the binary protobuf bytes pass through the channel's string encoder and
        // decoder intact. Every 3 bytes become 4 characters, so 30 bytes encode to 40 characters.
        String msg = Base64.getEncoder().encodeToString(bytes);
        return msg;
    }


    /**
     * Builders for TCP messages, convert information to Base64-encoded
     * Google Protocol buffer messages
     */

    public static String buildInfoDeviceMessage(InfoDevice device) {

        InfoDeviceProto.InfoDevice.Builder builder = InfoDeviceProto.InfoDevice.newBuilder();
        // Generated protobuf setters reject null with a NullPointerException, so each getter used
        // here must return a non-null value; the same holds for every builder in this class.
        builder.setDeviceUUID(device.getDeviceUUID());
        builder.setDeviceNickName(device.getDeviceNickName());
        builder.setDeviceStatus(device.getDeviceStatus());
        builder.setDeviceSoftwareVersion(device.getDeviceSoftwareVersion());

        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildInfoPrinterMessage(InfoPrinter printer) {

        InfoPrinterProto.InfoPrinter.Builder builder = InfoPrinterProto.InfoPrinter.newBuilder();
        builder.setPrinterUUID(printer.getPrinterUUID());
        builder.setPrinterModel(printer.getPrinterModel());
        builder.setPrinterName(printer.getPrinterName());
        builder.setSubStatus(printer.getSubStatus());
        builder.setPrinterStatus(printer.getPrinterStatus());
        builder.setFirmware(printer.getFirmware());

        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildInfoCameraMessage(InfoCamera camera) {

        InfoCameraProto.InfoCamera.Builder builder = InfoCameraProto.InfoCamera.newBuilder();
        builder.setCameraUUID(camera.getCameraUUID());
        builder.setCameraType(camera.getCameraType());
        builder.setCameraStatus(camera.getCameraStatus());
        builder.setCameraName(camera.getCameraName());
        builder.setDeviceUUID(camera.getDeviceUUID());
        builder.setStreamUUID(camera.getStreamUUID());
        builder.setPrinterUUID(camera.getPrinterUUID());
        // Boolean flags are copied as is; a false value is the protobuf default and adds no bytes
        // to the output.
        builder.setIsRecording(camera.isRecording());
        builder.setIsTimelapse(camera.isTimelapse());

        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildInfoPrintJobMessage(InfoPrintJob printJob) {

        InfoPrintJobProto.InfoPrintJob.Builder builder = InfoPrintJobProto.InfoPrintJob.newBuilder();
        builder.setPrintUUID(printJob.getPrintUUID());
        builder.setDeviceUUID(printJob.getDeviceUUID());
        builder.setPrinterUUID(printJob.getPrinterUUID());
        builder.setGcodeFileKey(printJob.getGcodeFileKey());
        builder.setPrintStatus(printJob.getPrintStatus());

        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildPrintInfoMessage(PrintJob printJob) throws FileNotFoundException, SQLException, SerialPortIOException {

        JSONObject json = new JSONObject();
        // Epoch seconds as a number, unlike the timestamp string in the protobuf envelope.
        json.put("timestamp", Instant.now().getEpochSecond());

        // Used only for its total line count, which is the denominator of the progress fraction.
        PrintingProgress progress = new PrintingProgress(printJob);

        DeviceService deviceService = new DeviceService();
        json.put("deviceID", deviceService.getDevice().getDeviceUUID());

        json.put("printUUID", printJob.getPrintUUID());

        // Locale.ROOT keeps the decimal separator a dot, which Float.parseFloat requires. For
        // example, 1234 of 5000 lines gives 0.2468, formatted as "0.247" and parsed to 0.247f. A
        // total of 0 gives NaN or Infinity instead.
        String printProgress = String.format(Locale.ROOT, "%.3f", (double)printJob.getLinesProcessed()/progress.getTotalLines());
        json.put("printProgress", Float.parseFloat(printProgress));
        json.put("gcodeLayerCount", printJob.getCurrentLayer());
        // get temperature of specific printer
        try {
            SerialConnection conn = SerialConnection.getSerialConnection(printJob.getPrinterUUID());
            PrinterStatus status = new PrinterService().getPrinter(printJob.getPrinterUUID()).getPrinterStatus();
            // Only a connected printer is sent a fresh temperature query; in any other status,
            // whatever the tracker already holds is reported.
            if (status.equals(PrinterStatus.connected)) {
                MarlinGetTempHandler tempHandler = new MarlinGetTempHandler();
                conn.waitToSendCommand(tempHandler);
            }
            List<TemperatureElement> elements = conn.getTemperatureTracker().getTemperatureElements();
            // Only the bed (B) and first extruder (E1) elements are reported. If neither is
            // tracked, the JSON lacks both keys; if a name repeats, the later value overwrites the
            // earlier one.
            for (TemperatureElement element : elements) {
                if (element.getElementName().equals(HeatingElement.B.name())) {
                    json.put("bedTemperature", element.getCurrentTemp());
                } else if (element.getElementName().equals(HeatingElement.E1.name())) {
                    json.put("nozzleTemperature", element.getCurrentTemp());
                }
            }
        } catch (SQLException e) {
            throw e;
        } catch (SerialPortIOException e) {
            throw e;
        }

        return json.toString();
    }

    public static String buildStatusTemperature(StatusTemperature temperature) {

        StatusTemperatureProto.StatusTemperature.Builder builder = StatusTemperatureProto.StatusTemperature.newBuilder();
        builder.setPrinterUUID(temperature.getPrinterUUID());
        // The temperature data is carried as a ready-made JSON string inside the protobuf, not as
        // typed fields.
        builder.setJsonMessage(temperature.getJsonMessage());
        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildStatusPrintProgress(StatusPrintProgress printProgress) {

        StatusPrintProgressProto.StatusPrintProgress.Builder builder = StatusPrintProgressProto.StatusPrintProgress.newBuilder();
        builder.setPrintUUID(printProgress.getPrintUUID());
        // Progress also travels as a JSON string field; its content is produced by the caller.
        builder.setPrintProgressJson(printProgress.getPrintProgressJson());
        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildStatusConsole(StatusConsole console) {

        StatusConsoleProto.StatusConsole.Builder builder = StatusConsoleProto.StatusConsole.newBuilder();
        builder.setPrinterUUID(console.getPrinterUUID());
        builder.setTerminalData(console.getTerminalData());
        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildControlPrintJob(ControlPrintJob printJob) {

        ControlPrintJobProto.ControlPrintJob.Builder builder = ControlPrintJobProto.ControlPrintJob.newBuilder();
        builder.setDeviceUUID(printJob.getDeviceUUID());
        builder.setPrintUUID(printJob.getPrintUUID());
        builder.setPrinterUUID(printJob.getPrinterUUID());
        builder.setGcodeFileKey(printJob.getGcodeFileKey());
        // Action and gcode link are copied unchanged; any meaning they carry is interpreted by the
        // receiver.
        builder.setAction(printJob.getAction());
        builder.setGcodeLink(printJob.getGcodeLink());
        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildControlCamera(ControlCamera camera) {

        ControlCameraProto.ControlCamera.Builder builder = ControlCameraProto.ControlCamera.newBuilder();
        builder.setDeviceUUID(camera.getDeviceUUID());
        builder.setCameraUUID(camera.getCameraUUID());
        builder.setAction(camera.getAction());
        // The token is copied into the message as given.
        builder.setToken(camera.getToken());
        byte[] bytes = builder.build().toByteArray();
        String msg = Base64.getEncoder().encodeToString(bytes);

        return msg;
    }

    public static String buildClientInitMsg(String deviceUUID) {
        // Empty content, so the CONNECT message carries only envelope fields; its UUID is what
        // channelRead expects back after "received:".
        return buildTCPMessage(deviceUUID, MessageType.CONNECT, "");
    }

    // build query device information message
    public static String buildQueryDeviceMsg(String deviceUUID, String detail) {
        // detail becomes the envelope content unchanged; the query helpers below likewise pass
        // their UUID argument as content.
        return buildTCPMessage(deviceUUID, MessageType.QUERY_INFO_DEVICE, detail);
    }

    // build query printer information message
    public static String buildQueryPrinterMsg(String deviceUUID, String printerUUID) {
        return buildTCPMessage(deviceUUID, MessageType.QUERY_INFO_PRINTER, printerUUID);
    }

    // build query camera information message
    public static String buildQueryCameraMsg(String deviceUUID, String cameraUUID) {
        return buildTCPMessage(deviceUUID, MessageType.QUERY_INFO_CAMERA, cameraUUID);
    }

    // build query print job information message
    public static String buildQueryPrintJobMsg(String deviceUUID, String printUUID) {
        return buildTCPMessage(deviceUUID, MessageType.QUERY_INFO_PRINT_JOB, printUUID);
    }
}
