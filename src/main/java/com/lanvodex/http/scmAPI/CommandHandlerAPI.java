/*
 * Registers Spark routes for manual printer control: homing, moving the X/Y/Z and extrusion axes,
 * setting temperature and fan speed, toggling steppers, and reading position and temperatures.
 * Each handler looks the printer up by the printerUUID query parameter through a new
 * PrinterService and checks its PrinterStatus before acting; the write commands need the connected
 * status and go to static PrinterManagerParams methods. Reads instead send a Marlin handler over
 * the printer's SerialConnection with waitToSendCommand. Failures become HTTP statuses:
 * PrinterBusyException 400, PrinterNotFoundException 404 and any other Throwable a logged 500,
 * while autoHome also answers IllegalAPIParamException with 400.
 */
package com.lanvodex.http.scmAPI;

import com.lanvodex.Netty.Message.Status.Temperature.TemperatureElement;
import com.lanvodex.exceptions.IllegalAPIParamException;
import com.lanvodex.exceptions.PrinterBusyException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.http.helper.API;
import com.lanvodex.http.helper.EnableAPI;
import com.lanvodex.http.helper.MethodExecutor;
import com.lanvodex.printer.PrinterManagerParams;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.printer.PrinterStatus;
import com.lanvodex.printer.SerialConnection;
import com.lanvodex.printer.commandHandlers.specific.MarlinCurrentPositionHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinGetTempHandler;
import com.lanvodex.printer.commands.HeatingElement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import spark.Spark;

public class CommandHandlerAPI extends MethodExecutor implements API {
    private static final Logger logger = LogManager.getLogger(CommandHandlerAPI.class);

    /**
     * Homes the printer
     */
    @EnableAPI
    public void autoHome(){
        // Nothing is sent to a printer when this method runs; the lambda body runs once per POST
        // to the path.
        Spark.post("/commands/autoHome", (request, response) -> {
            try {
                // Spark's queryParams reads servlet parameters, which cover the URL query string
                // and, for form-encoded POST bodies, the form fields.
                String printerUUID = request.queryParams("printerUUID");
                // The printer is fetched and its status read once per request; if the lookup
                // throws PrinterNotFoundException, the reply is 404 with its message.
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                // Only connected passes; every other status takes the else branch, whose
                // PrinterBusyException the catch below turns into 400.
                if(status.equals(PrinterStatus.connected)){
                    // axis is handed over as the raw string, possibly null; this is the one route
                    // that also maps IllegalAPIParamException to 400.
                    PrinterManagerParams.autoHome(printerUUID, request.queryParams("axis"));
                    return "Printer homed";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is executing a print job, is paused, or is disconnected");
            } catch (IllegalAPIParamException | PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                // Other failures, such as a null status making status.equals throw, are logged and
                // answered with a generic 500.
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Moves the printer nozzle along the X, Y and Z axes.
     */
    @EnableAPI
    public void moveAxis(){
        Spark.post("/commands/moveAxis", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                if(status.equals(PrinterStatus.connected)) {
                    // Parsing happens only after the status check, so a printer that is not
                    // connected answers busy even when the numbers are invalid. A missing x, y or
                    // z makes Double.parseDouble throw NullPointerException, and text such as abc
                    // throws NumberFormatException; both reach the Throwable catch as 500, not
                    // 400.
                    double x = Double.parseDouble(request.queryParams("x"));
                    double y = Double.parseDouble(request.queryParams("y"));
                    double z = Double.parseDouble(request.queryParams("z"));
                    // feedRate must be a whole number: 1500 parses, while 1500.0 throws
                    // NumberFormatException and yields 500.
                    int feedRate = Integer.parseInt(request.queryParams("feedRate"));
                    // Boolean.parseBoolean never throws; only a case-insensitive true gives true,
                    // so a missing or misspelled isRelativePos becomes false.
                    boolean isRelativePos = Boolean.parseBoolean(request.queryParams("isRelativePos"));

                    // All four numbers are required and forwarded together, so a request that
                    // changes one axis must still supply the other coordinates.
                    PrinterManagerParams.moveAxis(printerUUID, x, y, z, feedRate, isRelativePos);
                    return "Moving printer nozzle";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is executing a print job, is paused, or is disconnected");
            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Sets the printer temperature.
     */
    @EnableAPI
    public void setTemperature(){
        Spark.post("/commands/setTemp", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                if(status.equals(PrinterStatus.connected)) {
                    // valueOf needs an exact HeatingElement constant name, such as B or E1 as
                    // compared in getTemps; a wrong name throws IllegalArgumentException and a
                    // missing one NullPointerException, both ending as 500.
                    HeatingElement element = HeatingElement.valueOf(request.queryParams("heatingElement"));
                    // temp is forwarded exactly as parsed; a value like 2147483648 exceeds int,
                    // fails with NumberFormatException and gives 500.
                    int temp = Integer.parseInt(request.queryParams("temp"));
                    PrinterManagerParams.setTemperature(printerUUID, element, temp);
                    return "Setting temperature";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is executing a print job, is paused, or is disconnected");

            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Toggles the printer stepper motors.
     */
    @EnableAPI
    public void toggleStepperMotors(){
        Spark.post("/commands/toggleSteppers", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                if(status.equals(PrinterStatus.connected)) {
                    // A missing isEnable parses as false, so such a request disables the stepper
                    // motors.
                    boolean isEnable = Boolean.parseBoolean(request.queryParams("isEnable"));
                    PrinterManagerParams.toggleStepperMotors(printerUUID, isEnable);
                    // The reply reflects the parsed flag, not a state read back from the printer.
                    if(!isEnable)
                        return "Stepper motors disabled";
                    else
                        return "Stepper motors enabled";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is executing a print job, is paused, or is disconnected");

            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Sets the printer fan speed.
     */
    @EnableAPI
    public void setFan(){
        Spark.post("/commands/setFanSpeed", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                if(status.equals(PrinterStatus.connected)) {
                    // fanSpeed is forwarded as parsed; a non-integer value such as 50.5 fails
                    // parsing and ends as 500.
                    int fanSpeed = Integer.parseInt(request.queryParams("fanSpeed"));
                    PrinterManagerParams.setFanSpeed(printerUUID, fanSpeed);
                    return "Setting fan speed";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is executing a print job, is paused, or is disconnected");
            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Returns the current position of the nozzle.
     */
    @EnableAPI
    public void getCurrentPosition(){
        Spark.get("/commands/getPosition", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                if(status.equals(PrinterStatus.connected)) {
                    // The connection is resolved by the same UUID whose status was just checked.
                    SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);
                    // A new handler per request means no position left from an earlier call can be
                    // returned.
                    MarlinCurrentPositionHandler handler = new MarlinCurrentPositionHandler();
                    conn.waitToSendCommand(handler);
                    // getPositionJson is read right after waitToSendCommand returns, so the
                    // handler must hold the printer's reply by then.
                    return handler.getPositionJson();
                }
                else if(status.equals(PrinterStatus.printing)){
                    response.status(503);
                    return "Printer is executing a print job";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is disconnected");
            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Moves the extrusion axis (the E axis).
     */
    @EnableAPI
    public void moveE(){
        Spark.post("/commands/moveAxisE", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                if(status.equals(PrinterStatus.connected)) {
                    // extruderValue may be fractional or negative, since Double.parseDouble
                    // accepts both and the value is passed on unchanged.
                    double extruderValue = Double.parseDouble(request.queryParams("extruderValue"));
                    PrinterManagerParams.moveE(printerUUID, extruderValue);
                    return "Moving extrusion axis";
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is executing a print job, is paused, or is disconnected");
            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Returns the temperatures of all printer heating elements
     */
    @EnableAPI
    public void getTemperature(){
        Spark.get("/commands/getTemps", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterStatus status = new PrinterService().getPrinter(printerUUID).getPrinterStatus();
                // Temperatures are served while printing as well as when connected; any other
                // status throws busy and gets 400.
                if(status.equals(PrinterStatus.connected) || status.equals(PrinterStatus.printing)) {
                    SerialConnection conn = SerialConnection.getSerialConnection(printerUUID);
                    // Only a connected, non-printing printer is queried afresh; during a print no
                    // command is added, and the tracker's latest values are returned as they
                    // stand.
                    if(status.equals(PrinterStatus.connected)) {
                        MarlinGetTempHandler tempHandler = new MarlinGetTempHandler();
                        conn.waitToSendCommand(tempHandler);
                    }

                    // The connection's temperature tracker supplies the values in both cases, read
                    // after the fresh query when one was sent.
                    List<TemperatureElement> elements = conn.getTemperatureTracker().getTemperatureElements();
                    JsonObject temps = new JsonObject();
                    // Only elements named B and E1 are copied; others are ignored, and a missing
                    // one just leaves its two keys out. Example: B with current 58 and preset 60
                    // plus E1 with current 200 and preset 210 give currentBedTemp 58,
                    // targetBedTemp 60, currentNozzleTemp 200, targetNozzleTemp 210.
                    for(TemperatureElement element : elements){
                        if(element.getElementName().equals(HeatingElement.B.name())){
                            temps.addProperty("currentBedTemp",  element.getCurrentTemp());
                            temps.addProperty("targetBedTemp",  element.getPresetTemp());
                        }
                        else if(element.getElementName().equals(HeatingElement.E1.name())){
                            temps.addProperty("currentNozzleTemp",  element.getCurrentTemp());
                            temps.addProperty("targetNozzleTemp",  element.getPresetTemp());
                        }
                    }
                    // With neither element present the reply is the empty JSON object {}.
                    return new Gson().toJson(temps);
                }
                else
                    throw new PrinterBusyException("Printer: " + printerUUID + " is disconnected");
            } catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            } catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }


    @Override
    public void executeAPI(){
        // executeMethods receives the runtime class, so a subclass would hand over itself rather
        // than CommandHandlerAPI.
        super.executeMethods(getClass());
    }
}
