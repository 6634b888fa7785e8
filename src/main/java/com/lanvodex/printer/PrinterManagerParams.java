/*
 * Static helpers that turn manual control requests into Marlin command handlers and send them over
 * a printer's serial connection. Each method looks up the connection by printer UUID, builds one
 * or more handlers, and hands each to waitToSendCommand in turn. Where a move depends on a mode,
 * the mode handler is sent before the move so the move's values are read in that mode. Nothing is
 * kept between calls, and serial failures reach the caller as SerialPortIOException.
 */
package com.lanvodex.printer;

import com.lanvodex.printer.commandHandlers.specific.MarlinAutoHomeHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinExtruderModeHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinMoveAxisHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinMoveExtruderAxisHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinPositionModeHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinSetFanSpeedHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinSetTempHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinToggleStepperHandler;
import com.lanvodex.printer.commands.HeatingElement;
import com.fazecast.jSerialComm.SerialPortIOException;

public class PrinterManagerParams {

    public static void toggleStepperMotors(String printerUUID, boolean isEnable) throws SerialPortIOException {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

        MarlinToggleStepperHandler stepperHandler = new MarlinToggleStepperHandler(isEnable);
        conn.waitToSendCommand(stepperHandler);
    }

    /**
     * Axis move preceded by a position-mode command chosen by isRelativePos.
     */
    public static void moveAxis(String printerUUID, double x, double y, double z, int feedRate, Boolean isRelativePos) throws SerialPortIOException {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

        // Sent before the move so x, y and z are read in the chosen mode; if this send throws, the
        // move is never sent.
        MarlinPositionModeHandler modeHandler = new MarlinPositionModeHandler(isRelativePos);
        conn.waitToSendCommand(modeHandler);

        MarlinMoveAxisHandler moveHandler = new MarlinMoveAxisHandler(x, y, z, feedRate);
        conn.waitToSendCommand(moveHandler);
    }

    public static void autoHome(String printerUUID, String axis) throws SerialPortIOException {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

        MarlinAutoHomeHandler homeHandler = new MarlinAutoHomeHandler(axis);
        conn.waitToSendCommand(homeHandler);
    }

    public static void setTemperature(String printerUUID, HeatingElement element, double temp) throws SerialPortIOException {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

        // The handler takes whole degrees, so the value is rounded to the nearest integer, for
        // example 205.4 gives 205 and 205.5 gives 206.
        MarlinSetTempHandler setTempHandler = new MarlinSetTempHandler(element, (int) Math.round(temp));
        conn.waitToSendCommand(setTempHandler);
    }

    public static void setFanSpeed(String printerUUID, int fanSpeedPercentage) throws SerialPortIOException {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

        MarlinSetFanSpeedHandler fanSpeedHandler = new MarlinSetFanSpeedHandler(fanSpeedPercentage);
        conn.waitToSendCommand(fanSpeedHandler);
    }

    /**
     * Moves only the extruder axis by e, wrapped in two extruder-mode commands.
     */
    public static void moveE(String printerUUID, double e) throws SerialPortIOException {
        SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);

        // Extruder mode is set with true before the extrusion and with false after it, so the move
        // runs in the first mode and the second is put back afterwards.
        MarlinExtruderModeHandler relEModeHandler = new MarlinExtruderModeHandler(true);
        conn.waitToSendCommand(relEModeHandler);

        MarlinMoveExtruderAxisHandler eAxisHandler = new MarlinMoveExtruderAxisHandler(e);
        conn.waitToSendCommand(eAxisHandler);

        // Skipped if an earlier send throws, because the exception propagates before reaching this
        // line.
        MarlinExtruderModeHandler absEModeHandler = new MarlinExtruderModeHandler(false);
        conn.waitToSendCommand(absEModeHandler);
    }
}
