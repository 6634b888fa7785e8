/*
 * Starts the embedded Spark HTTP server. It sets the port from Config, has each API object
 * register its routes, then waits for Spark to finish starting before it logs.
 */
package com.lanvodex.http.helper;

import com.lanvodex.Config;
import com.lanvodex.http.scmAPI.AccessHandlerAPI;
import com.lanvodex.http.scmAPI.CommandHandlerAPI;
import com.lanvodex.http.scmAPI.CommunicationHandlerAPI;
import com.lanvodex.http.scmAPI.DataHandlerAPI;
import com.lanvodex.http.tcpAPI.CameraAPI;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import spark.Spark;

public class HttpServerInit {
    private static final Logger logger = LogManager.getLogger(HttpServerInit.class);

    public HttpServerInit() {
        // Spark fixes the port when it starts, and it starts on the first route mapping, so the
        // port must be set before any API registers a route.
        Spark.port(Config.port);
        API[] apis = {new AccessHandlerAPI(), new CommandHandlerAPI(), new CommunicationHandlerAPI(), new DataHandlerAPI(), new CameraAPI()};
        for (API api : apis) {
            api.executeAPI();
        }
        // This blocks until the server is listening, so the log line appears only once requests
        // can be served.
        Spark.awaitInitialization();
        logger.info("Local HTTP API is running on port " + Config.port);
    }
}
