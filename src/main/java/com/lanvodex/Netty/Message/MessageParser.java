/*
 * Turns Base64 text into message model objects. Each static method decodes the string to bytes,
 * parses the bytes with one generated protobuf class, and copies that message's fields through
 * setters into a new model object. The methods share only the logger, so they can be called in any
 * order and from any thread. A protobuf parse error is logged at info level and the method returns
 * null, so callers must null-check every result. parseAISettingsMessage differs from the rest: its
 * message carries a JSON string, and the method reads named keys from it instead of copying
 * protobuf fields directly.
 */
package com.lanvodex.Netty.Message;

import com.lanvodex.Netty.Message.ControlCommand.ControlCamera;
import com.lanvodex.Netty.Message.ControlCommand.ControlPrintJob;
import com.lanvodex.Netty.Message.Information.InfoCamera;
import com.lanvodex.Netty.Message.Information.InfoDevice;
import com.lanvodex.Netty.Message.Information.InfoPrintJob;
import com.lanvodex.Netty.Message.Information.InfoPrinter;
import com.lanvodex.Netty.Message.Proto.AISettingsProto;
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
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.Netty.Message.Status.StatusConsole;
import com.lanvodex.Netty.Message.Status.StatusPrintProgress;
import com.lanvodex.Netty.Message.Status.StatusTemperature;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Base64;

import kong.unirest.json.JSONObject;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Holds static helpers only; nothing here needs an instance.
 */
public class MessageParser {

    /**
     * Shared by every parser below to report protobuf parse failures at info level; nothing is
     * logged on success.
     */
    private final static Logger logger = LogManager.getLogger(MessageParser.class);

    /**
     * Reads the outer envelope and copies its five fields unchanged. messageContent keeps whatever
     * text the sender put there, so a caller can pass it to one of the typed parsers below when it
     * is itself Base64-encoded protobuf.
     */
    public static TcpMessage parseMessage(String msg) {
        // Starts as null so that a failed parse skips the copying block and the method falls
        // through to return null.
        TcpMessageProto.tcpMessage tcpMessageProto = null;
        try {
            // Base64.getDecoder() uses the basic alphabet and rejects line breaks, so URL-safe or
            // MIME-wrapped text will not decode here.
            byte[] bytes = Base64.getDecoder().decode(msg);
            tcpMessageProto = TcpMessageProto.tcpMessage.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }
        // The fields are copied one by one, so a field added to the protobuf schema is dropped
        // until a matching setter call is added here.
        if (tcpMessageProto != null) {
            TcpMessage tcpMessage = new TcpMessage();
            tcpMessage.setMessageUUID(tcpMessageProto.getMessageUUID());
            tcpMessage.setMessageType(tcpMessageProto.getMessageType());
            tcpMessage.setMessageContent(tcpMessageProto.getMessageContent());
            tcpMessage.setTimestamp(tcpMessageProto.getTimestamp());
            tcpMessage.setDeviceUUID(tcpMessageProto.getDeviceUUID());
            return tcpMessage;
        }
        return null;
    }

    /**
     * Same decode, parse, copy and null-on-error sequence as parseMessage, here for the device
     * description with its UUID, software version, nickname and status.
     */
    public static InfoDevice parseDeviceMessage(String msg) {
        InfoDeviceProto.InfoDevice infoDeviceProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            infoDeviceProto = InfoDeviceProto.InfoDevice.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (infoDeviceProto != null) {
            InfoDevice device = new InfoDevice();
            device.setDeviceUUID(infoDeviceProto.getDeviceUUID());
            device.setDeviceSoftwareVersion(infoDeviceProto.getDeviceSoftwareVersion());
            device.setDeviceNickName(infoDeviceProto.getDeviceNickName());
            device.setDeviceStatus(infoDeviceProto.getDeviceStatus());
            return device;
        }
        return null;
    }

    /**
     * Builds the printer model, including both the main status and the separate sub-status.
     */
    public static InfoPrinter parsePrinterMessage(String msg) {
        InfoPrinterProto.InfoPrinter infoPrinterProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            infoPrinterProto = InfoPrinterProto.InfoPrinter.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (infoPrinterProto != null) {
            InfoPrinter printer = new InfoPrinter();
            printer.setPrinterUUID(infoPrinterProto.getPrinterUUID());
            printer.setPrinterStatus(infoPrinterProto.getPrinterStatus());
            printer.setFirmware(infoPrinterProto.getFirmware());
            printer.setPrinterName(infoPrinterProto.getPrinterName());
            printer.setPrinterModel(infoPrinterProto.getPrinterModel());
            printer.setSubStatus(infoPrinterProto.getSubStatus());
            return printer;
        }
        return null;
    }

    /**
     * Builds the camera model, linking it to a printer, a stream and a device through three UUIDs.
     */
    public static InfoCamera parseCameraMessage(String msg) {
        InfoCameraProto.InfoCamera cameraProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            cameraProto = InfoCameraProto.InfoCamera.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (cameraProto != null) {
            InfoCamera camera = new InfoCamera();
            camera.setCameraUUID(cameraProto.getCameraUUID());
            camera.setCameraName(cameraProto.getCameraName());
            camera.setCameraType(cameraProto.getCameraType());
            camera.setCameraStatus(cameraProto.getCameraStatus());
            camera.setPrinterUUID(cameraProto.getPrinterUUID());
            camera.setStreamUUID(cameraProto.getStreamUUID());
            camera.setDeviceUUID(cameraProto.getDeviceUUID());
            // The protobuf getters are named getIsRecording and getIsTimelapse, while the model
            // setters drop the "Is", so the two names differ on each side.
            camera.setRecording(cameraProto.getIsRecording());
            camera.setTimelapse(cameraProto.getIsTimelapse());
            return camera;
        }
        return null;
    }

    /**
     * Builds the print job report, which ties a print UUID to a printer, a device and a gcode file
     * key.
     */
    public static InfoPrintJob parsePrintJobMessage(String msg) {
        InfoPrintJobProto.InfoPrintJob printjobProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            printjobProto = InfoPrintJobProto.InfoPrintJob.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (printjobProto != null) {
            InfoPrintJob printJob = new InfoPrintJob();
            printJob.setDeviceUUID(printjobProto.getDeviceUUID());
            printJob.setPrintStatus(printjobProto.getPrintStatus());
            printJob.setPrintUUID(printjobProto.getPrintUUID());
            printJob.setPrinterUUID(printjobProto.getPrinterUUID());
            printJob.setGcodeFileKey(printjobProto.getGcodeFileKey());
            return printJob;
        }
        return null;
    }

    /**
     * The temperature payload stays a raw JSON string; unlike the AI settings parser, this method
     * does not parse it into fields.
     */
    public static StatusTemperature parseStatusTemperatureMessage(String msg) {
        StatusTemperatureProto.StatusTemperature statusTempProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            statusTempProto = StatusTemperatureProto.StatusTemperature.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (statusTempProto != null) {
            StatusTemperature statusTemp = new StatusTemperature();
            statusTemp.setPrinterUUID(statusTempProto.getPrinterUUID());
            statusTemp.setJsonMessage(statusTempProto.getJsonMessage());
            return statusTemp;
        }
        return null;
    }

    /**
     * Keyed by print UUID rather than printer UUID; the progress data is passed on as an unparsed
     * JSON string.
     */
    public static StatusPrintProgress parseStatusPrintProgress(String msg) {
        StatusPrintProgressProto.StatusPrintProgress statusProgressProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            statusProgressProto = StatusPrintProgressProto.StatusPrintProgress.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (statusProgressProto != null) {
            StatusPrintProgress statusProg = new StatusPrintProgress();
            statusProg.setPrintUUID(statusProgressProto.getPrintUUID());
            statusProg.setPrintProgressJson(statusProgressProto.getPrintProgressJson());
            return statusProg;
        }
        return null;
    }

    /**
     * Copies the console text through unchanged, tagged with the printer it came from.
     */
    public static StatusConsole parseStatusConsole(String msg) {
        StatusConsoleProto.StatusConsole statusConsoleProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            statusConsoleProto = StatusConsoleProto.StatusConsole.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (statusConsoleProto != null) {
            StatusConsole statusConsole = new StatusConsole();
            statusConsole.setPrinterUUID(statusConsoleProto.getPrinterUUID());
            statusConsole.setTerminalData(statusConsoleProto.getTerminalData());
            return statusConsole;
        }
        return null;
    }

    /**
     * Same decode and copy pattern, for a print job command. It carries both a gcode file key and
     * a gcode link, plus the action to perform.
     */
    public static ControlPrintJob parseControlPrintJobMessage(String msg) {
        ControlPrintJobProto.ControlPrintJob controlPrintjobProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            controlPrintjobProto = ControlPrintJobProto.ControlPrintJob.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (controlPrintjobProto != null) {
            ControlPrintJob printJob = new ControlPrintJob();
            printJob.setPrinterUUID(controlPrintjobProto.getPrinterUUID());
            printJob.setPrintUUID(controlPrintjobProto.getPrintUUID());
            printJob.setDeviceUUID(controlPrintjobProto.getDeviceUUID());
            printJob.setGcodeFileKey(controlPrintjobProto.getGcodeFileKey());
            printJob.setAction(controlPrintjobProto.getAction());
            printJob.setGcodeLink(controlPrintjobProto.getGcodeLink());
            return printJob;
        }
        return null;
    }

    /**
     * Builds a camera command; the token is copied through as given, without any check here.
     */
    public static ControlCamera parseControlCameraMessage(String msg) {
        ControlCameraProto.ControlCamera controlCameraProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            controlCameraProto = ControlCameraProto.ControlCamera.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (controlCameraProto != null) {
            ControlCamera controlCamera = new ControlCamera();
            controlCamera.setCameraUUID(controlCameraProto.getCameraUUID());
            controlCamera.setDeviceUUID(controlCameraProto.getDeviceUUID());
            controlCamera.setAction(controlCameraProto.getAction());
            controlCamera.setToken(controlCameraProto.getToken());
            return controlCamera;
        }
        return null;
    }

    /**
     * The protobuf message here carries only a JSON string, and each setting is read from that
     * string by key name.
     */
    public static AISettings parseAISettingsMessage(String msg) {
        AISettingsProto.AISettings aiSettingsProto = null;
        try {
            byte[] bytes = Base64.getDecoder().decode(msg);
            aiSettingsProto = AISettingsProto.AISettings.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            logger.info(e.toString());
        }

        if (aiSettingsProto != null) {
            AISettings aiSettings = new AISettings();
            String json = aiSettingsProto.getJson();
            // Each key is read with a getter of a fixed type, so the JSON must hold a boolean, two
            // integers, a number and two strings under exactly these names.
            JSONObject jsonObject = new JSONObject(json);
            aiSettings.setAiEnable(jsonObject.getBoolean("aiEnabled"));
            aiSettings.setEventType(jsonObject.getInt("eventType"));
            // Clamps the trigger to at least 1: a value of 0 or -3 is stored as 1, while 5 is
            // stored as 5.
            if (jsonObject.getInt("eventTrigger") <= 0) {
                aiSettings.setEventTrigger(1);
            } else {
                // Reads the key a second time instead of keeping the first value; both reads
                // return the same number.
                aiSettings.setEventTrigger(jsonObject.getInt("eventTrigger"));
            }
            // getDouble also accepts a whole number, so a JSON value of 1 is stored as 1.0.
            aiSettings.setSensitivity(jsonObject.getDouble("aiSensitivity"));
            aiSettings.setRelayerEndpoint(jsonObject.getString("relayerEndpoint"));
            // The device ID comes from the JSON body, not from the envelope's deviceUUID, so the
            // two can differ.
            aiSettings.setDeviceID(jsonObject.getString("deviceID"));
            return aiSettings;
        }
        return null;
    }
}
