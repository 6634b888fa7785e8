/*
 * Registers Spark routes for serial-port discovery and for opening and closing a printer's
 * connection. Port lists come from a new PrinterService and are returned as Gson JSON. Connect and
 * disconnect pass the printerUUID, comPort and baudRate query parameters straight to
 * PrinterService. Each route maps its own exceptions to HTTP statuses, and any other Throwable is
 * logged and answered with a generic 500.
 */
package com.lanvodex.http.scmAPI;

import com.lanvodex.exceptions.BaudRateException;
import com.lanvodex.exceptions.ComPortNotFoundException;
import com.lanvodex.exceptions.ComPortOccupiedException;
import com.lanvodex.exceptions.PrinterBusyException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.http.helper.API;
import com.lanvodex.http.helper.EnableAPI;
import com.lanvodex.http.helper.MethodExecutor;
import com.lanvodex.printer.PrinterService;
import com.google.gson.Gson;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import spark.Spark;

public class CommunicationHandlerAPI extends MethodExecutor implements API {
    private static Logger logger = LogManager.getLogger(CommunicationHandlerAPI.class.getName());

    /**
     * Lists all COM ports.
     */
    @EnableAPI
    public void getAllComports(){

        // Gson serializes whatever getAllComPorts returns, so the JSON shape follows that return
        // type.
        Spark.get("/communications/comPorts/all", (request, response) -> {
            try {
                return new Gson().toJson(new PrinterService().getAllComPorts());
            }catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Lists all COM ports that are unoccupied.
     */
    @EnableAPI
    public void getUnknownComports(){

        // The /unknown path is served by getVacantComPorts.
        Spark.get("/communications/comPorts/unknown", (request, response) -> {
            try {
                return new Gson().toJson(new PrinterService().getVacantComPorts());
            }catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Creates connection to a 3D printer.
     */
    @EnableAPI
    public void connectToPrinter(){

        Spark.post("/communications/connectPrinter", (request, response) -> {
            try {
                String comPort = request.queryParams("comPort");
                PrinterService printerService = new PrinterService();
                // baudRate stays a string here; a BaudRateException from connectPrinter is
                // answered with 409.
                printerService.connectPrinter(request.queryParams("printerUUID"), comPort, request.queryParams("baudRate"));
                return "Printer connected";
            }catch (BaudRateException e){
                logger.error("", e);
                response.status(409);
                return e.getMessage();
            }catch (ComPortNotFoundException | ComPortOccupiedException | PrinterNotFoundException | PrinterBusyException e){
                // A missing or occupied port, an unknown printer and a busy printer all answer 400
                // with the exception's text.
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            }catch (Throwable e){
                // This Throwable catch must stay last, since Java rejects a later catch of any
                // subtype as unreachable.
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Disconnects from a 3D printer.
     */
    @EnableAPI
    public void disconnectToPrinter(){

        Spark.post("/communications/disconnectPrinter", (request, response) -> {
            try {
                PrinterService printerService = new PrinterService();
                // Only PrinterNotFoundException gets 404 here; this route makes no status check
                // before disconnecting.
                printerService.disconnectPrinter(request.queryParams("printerUUID"));
                return "Printer disconnected";
            }catch (PrinterNotFoundException e){
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            }catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }


    @Override
    public void executeAPI(){
        // The runtime class is passed, so a subclass would register under its own class.
        super.executeMethods(getClass());
    }
}
