/*
 * Registers Spark HTTP routes under /data for the device's nickname and identity, printer
 * profiles, free space on the root volume and control-panel upgrades. Calling an @EnableAPI method
 * only registers its route. The lambda inside runs once per request, creates a fresh service
 * object, reads request parameters and returns a plain-text or JSON body. Known printer exceptions
 * become 400 or 404 with the exception's own message, and most other failures are logged and
 * answered with 500 and fixed text. executeAPI hands this class to the inherited executeMethods
 * from MethodExecutor.
 */
package com.lanvodex.http.scmAPI;

import com.lanvodex.Config;
import com.lanvodex.device.DeviceService;
import com.lanvodex.device.DeviceUpgrade;
import com.lanvodex.exceptions.PrinterAlreadyExistsException;
import com.lanvodex.exceptions.PrinterBusyException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.http.helper.API;
import com.lanvodex.http.helper.EnableAPI;
import com.lanvodex.http.helper.MethodExecutor;
import com.lanvodex.printer.Printer;
import com.lanvodex.printer.PrinterInfoService;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.tcp.commands.Device;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import static spark.Spark.delete;
import static spark.Spark.get;
import static spark.Spark.post;

public class DataHandlerAPI extends MethodExecutor implements API {
    /**
     * One static logger is shared by every route lambda, and each failure is logged with an empty
     * message and the full stack trace.
     */
    private static Logger logger = LogManager.getLogger(DataHandlerAPI.class);

    @EnableAPI
    public void updateNicknameAPI() {
        // The service decides whether newNickname is acceptable and reports it as a boolean, so an
        // invalid name is answered here without an exception.
        post("/data/nickname/update", (request, response) -> {
            try {
                DeviceService deviceService = new DeviceService();
                String newNickname = request.queryParams("newNickname");
                if (deviceService.updateDeviceNickName(newNickname)) {
                    return "Device nickname successfully changed";
                }
                // This is reached only when updateDeviceNickName returns false, so the client gets
                // 400 instead of the default 200.
                response.status(400);
                return "New nickname is empty or not alphanumeric";
            } catch (Throwable e) {
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    @EnableAPI
    public void getDeviceInfo() {
        get("/data/device", (request, response) -> {
            try {
                // Every field comes from the stored Device except the software version, which is
                // read from Config.version.
                Device device = new DeviceService().getDevice();
                JsonObject result = new JsonObject();
                result.addProperty("deviceNickname", device.getDeviceNickName());
                result.addProperty("deviceUUID", device.getDeviceUUID());
                result.addProperty("modelName", device.getModelName());
                result.addProperty("deviceSoftwareVersion", Config.version);
                return new Gson().toJson(result);
            } catch (Throwable e) {
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }


    //*********************Printer Api*******************************//

    @EnableAPI
    public void addPrinterProfile() {
        post("/data/addPrinter", (request, response) -> {
            try {
                String nickname = request.queryParams("nickname");
                String modelName = request.queryParams("modelName");
                String isCustom = request.queryParams("isCustom");
                // isCustom is passed to Printer as the raw parameter string and is not parsed
                // here.
                Printer printer = new Printer(nickname, modelName, isCustom);
                PrinterService printerService = new PrinterService();
                printerService.createNewEntry(printer);
                return "3D printer added!";
            }catch (PrinterNotFoundException | PrinterAlreadyExistsException | IllegalArgumentException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            }catch (Throwable e) {
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    @EnableAPI
    public void getAllPrinterProfiles() {
        get("/data/getAllPrinters", (request, response) -> {
            try {
                PrinterService printerService = new PrinterService();
                List<Printer> printers = printerService.getAllPrinters();
                // Gson writes the list as a JSON array, so an empty list gives "[]".
                return new Gson().toJson(printers);
            }catch (Throwable e) {
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    @EnableAPI
    public void getPrinterInfo() {
        get("/data/getPrinterInfo", (request, response) -> {
            try {
                PrinterInfoService infoService = new PrinterInfoService();
                // Whatever getPrinterInfo returns is sent unchanged as the body.
                return infoService.getPrinterInfo();
            }catch (Throwable e) {
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    @EnableAPI
    public void deletePrinterInfo() {
        delete("/data/deletePrinter", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                PrinterService printerService = new PrinterService();
                // A missing printer maps to 404 and a busy one to 400. On success, the reply
                // echoes the UUID that was sent.
                printerService.setDeleted(printerUUID);
                return "Printer " + printerUUID + " marked as deleted";
            }catch (PrinterNotFoundException e) {
                logger.error("", e);
                response.status(404);
                return e.getMessage();
            }catch (PrinterBusyException e) {
                logger.error("", e);
                response.status(400);
                return e.getMessage();
            }catch (Throwable e) {
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

//*****************System APIs***************************//
    @EnableAPI
    public void getStorageSpace() {
        get("/data/space", (request, response) -> {
            // Both values are bytes for the filesystem holding "/". For example, 5 GiB free of 32
            // GiB gives {"usable":5368709120,"total":34359738368}.
            File root = new File("/");
            long usable = root.getUsableSpace();
            long total = root.getTotalSpace();
            JsonObject result = new JsonObject();
            result.addProperty("usable", usable);
            result.addProperty("total", total);
            return new Gson().toJson(result);
        });
    }

    @EnableAPI
    public void upgradeControlPanel() {
        post("/data/upgrade", (request, response) -> {
            try {
                DeviceUpgrade upgrade = new DeviceUpgrade();
                // The boolean from tryUpgrade only picks the reply text, and both outcomes return
                // 200. Only an IOException turns into 500.
                if (upgrade.tryUpgrade()) {
                    return "Upgrading now...";
                }
                return "No new upgrades detected";
            } catch (IOException e) {
                logger.error("", e);
                response.status(500);
                return "Error occurred while downloading upgrade script";
            }
        });
    }

    @Override
    public void executeAPI() {
        // Passes the runtime class to MethodExecutor.executeMethods; each route above exists only
        // once its method has been called.
        super.executeMethods(this.getClass());
    }
}
