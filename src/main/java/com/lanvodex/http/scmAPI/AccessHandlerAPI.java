/*
 * Registers Spark routes for local device access: a liveness check, a password check, a password
 * change and a JWT update. Each annotated method installs one route. executeAPI passes this class
 * to the inherited MethodExecutor.executeMethods, and a route exists only once its method has run.
 * Every handler reads query parameters, builds a fresh DeviceService per request and turns any
 * Throwable into a logged 500.
 */
package com.lanvodex.http.scmAPI;

import com.lanvodex.Config;
import com.lanvodex.device.DeviceService;
import com.lanvodex.http.helper.API;
import com.lanvodex.http.helper.EnableAPI;
import com.lanvodex.http.helper.MethodExecutor;
import com.lanvodex.tcp.commands.Device;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import spark.Spark;

public class AccessHandlerAPI extends MethodExecutor implements API {
    private static final Logger logger = LogManager.getLogger(AccessHandlerAPI.class);

    /**
     * Tests that the local API is running.
     */
    @EnableAPI
    public void test(){
        // The lambda reads Config.version and Config.tcpHost on every request, so the reply shows
        // their current values, not those at registration.
        Spark.get("/test", (request, response) -> "Device local API is running (v" + Config.version + ") - Pointing to " + Config.tcpHost);
    }

    /**
     * Verifies and allows or denies local access back to the device.
     */
    @EnableAPI
    public void localLogin(){
        Spark.post("/access/local", (request, response) -> {
            try {
                DeviceService deviceService = new DeviceService();
                Device device = deviceService.getDevice();
                String userInput = request.queryParams("password");
                String password = device.getPassword();

                // Plain String.equals against the stored password; if the password parameter is
                // missing, userInput is null, equals throws, and the catch answers 500 instead of
                // 403.
                if(userInput.equals(password)){
                    return "Local device login successful";
                }
                // Only a mismatch reaches this point, so 403 is sent with a plain-text body.
                response.status(403);
                return "Incorrect password";

            }catch (Throwable e){
                // Any Throwable, including a failure inside DeviceService, is logged here and
                // hidden behind a generic 500 body.
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Allows the end user to change the local device password.
     */
    @EnableAPI
    public void changeLocalPassword(){
        Spark.post("/access/local/update", (request, response) -> {
            try {
                DeviceService deviceService = new DeviceService();
                String oldPassword = request.queryParams("oldPassword");
                String newPassword = request.queryParams("newPassword");

                String password = deviceService.getDevice().getPassword();
                // The old password must match before anything changes; on mismatch the route
                // answers 403 and updateDevicePassword is never called.
                if(!oldPassword.equals(password)) {
                    response.status(403);
                    return "Incorrect password";
                }

                // updateDevicePassword is static and signals rejection by returning false, which
                // this route answers with 400.
                if(DeviceService.updateDevicePassword(newPassword)) {
                    return "Device password updated";
                }
                else{
                    response.status(400);
                    return "New password is empty or not alphanumeric";
                }

            } catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }

    /**
     * Allows the end user to change the local device JWT session key.
     */
    @EnableAPI
    public void changeJWT(){
        Spark.post("/access/jwt/update", (request, response) -> {
            try {
                // The jwt parameter is passed to setJWT as received; an exception from setJWT ends
                // as a logged 500.
                String token = request.queryParams("jwt");
                DeviceService deviceService = new DeviceService();
                deviceService.setJWT(token);
                return "JWT updated";
            }catch (Throwable e){
                logger.error("", e);
                response.status(500);
                return "Internal server error";
            }
        });
    }


    @Override
    public void executeAPI(){
        // getClass() yields the runtime class, so a subclass would pass itself rather than
        // AccessHandlerAPI.
        super.executeMethods(getClass());
    }
}
