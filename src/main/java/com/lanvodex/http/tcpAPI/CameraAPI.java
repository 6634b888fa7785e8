/*
 * Registers Spark routes for webcam streaming, camera feeds and recordings, camera records, and
 * several diagnostic routes under /monitor. Each lambda creates its own service or helper object
 * per request, reads request parameters and returns a string or Gson-produced JSON. The stream and
 * recording routes load a camera by UUID and choose a FeedType from its camera type. They then
 * either end one of that feed's streams or attach a new recording stream to it. Routes wrapped in
 * try log any Exception and answer 500 with the exception's message as the body.
 */
package com.lanvodex.http.tcpAPI;

import com.lanvodex.Config;
import com.lanvodex.device.networkInfo.PingTester;
import com.lanvodex.http.helper.API;
import com.lanvodex.http.helper.EnableAPI;
import com.lanvodex.http.helper.MethodExecutor;
import com.lanvodex.monitor.CameraController;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.monitor.CameraStream;
import com.lanvodex.monitor.CameraUtils;
import com.lanvodex.monitor.FeedType;
import com.lanvodex.monitor.Monitor;
import com.lanvodex.monitor.StreamType;
import com.lanvodex.monitor.feeds.IPCameraMediaFeed;
import com.lanvodex.monitor.feeds.WebcamFeed;
import com.lanvodex.monitor.streams.ipcam.IPCameraRecordingStream;
import com.lanvodex.monitor.streams.webcam.WebcamRecordingStream;
import com.lanvodex.tcp.commands.camera.WebcamInfomation;
import com.google.gson.Gson;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import static spark.Spark.get;
import static spark.Spark.post;

public class CameraAPI extends MethodExecutor implements API {

    /**
     * A single static logger is shared by every route lambda in this class.
     */
    private static final Logger logger = LogManager.getLogger(CameraAPI.class);

    @EnableAPI
    public void getWebcamName() {
        get("/cam/getWebcamName", (request, response) -> {
            // A new WebcamInfomation is created per request, and its return value becomes the body
            // unchanged.
            WebcamInfomation webcamInfo = new WebcamInfomation();
            return webcamInfo.getWebcamName();
        });
    }

    @EnableAPI
    public void startWebcamStream() {
        get("/cam/startWebcamStream", (request, response) -> {
            WebcamInfomation webcamInfo = new WebcamInfomation();
            // Passes webCamName, the fixed literal "testuuid", and width, height and fps as
            // unparsed strings; any conversion happens inside WebcamInfomation.
            return webcamInfo.startWebcamStream(request.queryParams("webCamName"), "testuuid",
                    request.queryParams("width"), request.queryParams("height"), request.queryParams("fps"));
        });

    }

    @EnableAPI
    public void stopWebcamStream() {
        get("/cam/stopWebcamStream", (request, response) -> {
            WebcamInfomation webcamInfo = new WebcamInfomation();
            String webcameraName = request.queryParams("webCamName");
            String streamUUID = request.queryParams("streamUUID");
            // An empty string is passed as the second argument, and streamUUID identifies the
            // stream to stop.
            return webcamInfo.stopWebcamStream(webcameraName, "", streamUUID);
        });
    }

    @EnableAPI
    public void testMonitor() {
        get("/monitor/test", (request, response) -> {
            // Returns fixed text and does nothing else, so a 200 reply only shows that the route
            // is registered and the server answers.
            return "Monitor module is running";
        });

    }

    @EnableAPI
    public void triggerTimelapse() {
        get("/monitor/triggerTimelapse", (request, response) -> {
            // Static call on CameraController; the reply text is the same whatever the call did.
            CameraController.triggerTimelapse();
            return "Monitor timelapse is set";
        });

    }

    @EnableAPI
    public void testDB() {
        get("/monitor/testCameraList", (request, response) -> {
            // Any result of the static cameraDB call is discarded, and the client only receives
            // fixed text.
            CameraUtils.cameraDB();
            return "<<<<<<<<<<camera list tested>>>>>>>>>";
        });

    }

    @EnableAPI
    public void testTCPStrength() {
        get("/monitor/testTCPStrength", (request, response) -> {
            PingTester testPing = new PingTester();
            // The connection strength measured against Config.tcpHost goes to standard output
            // only; the body is fixed text.
            System.out.println("<<<<<<<<<<<<<TCP connection strength is " + testPing.getConnectionStrength(Config.tcpHost) + ">>>>>>>>>>>>> ");
            return "<<<<<<<<<<camera list tested>>>>>>>>>";
        });

    }

    @EnableAPI
    public void testFileSize() {
        get("/monitor/filesize", (request, response) -> {

            logger.info("file path = " + request.queryParams("file"));
            // The same file parameter is logged and then passed to getFileSize. The size is
            // printed to standard output, not returned to the client.
            Double size = CameraUtils.getFileSize(request.queryParams("file"));
            System.out.println("file size = " + size);

            return "deleted!";
        });

    }

    @EnableAPI
    public void stopStream() {
        post("/monitor/stopStream", (request, response) -> {
            try {
                CameraService cameraService = new CameraService();
                String cameraUUID = request.queryParams("cameraUUID");

                // The stored camera's type, not a request parameter, decides which feed family is
                // used below.
                Monitor camera = cameraService.getCameraByUUID(cameraUUID);
                // Enum.valueOf is case-sensitive and throws on an unknown or missing name, which
                // the catch below turns into 500. For example, type=live fails if the constant is
                // LIVE.
                StreamType streamType = StreamType.valueOf(request.queryParams("type"));
                CameraFeed feed;
                // Trace: an IP camera with type LIVE uses the IPLIVE feed, and an IP camera with
                // any other type uses IPMEDIA. A camera of any other kind uses the WEBCAM feed,
                // whatever the type.
                if (camera.getCameraType().equals(Monitor.TYPE_IP)) {
                    if (streamType.equals(StreamType.LIVE))
                        feed = CameraFeed.getCameraFeed(cameraUUID, FeedType.IPLIVE);
                    else
                        feed = CameraFeed.getCameraFeed(cameraUUID, FeedType.IPMEDIA);
                } else {
                    feed = CameraFeed.getCameraFeed(cameraUUID, FeedType.WEBCAM);
                }
                // The same streamType then selects the stream within the chosen feed. null means
                // none exists, which is answered with 200 and "does not exist" rather than an
                // error.
                CameraStream stream = feed.getStream(streamType);
                if (stream != null) {
                    // The reply names the enum constant, for example "LIVE stream ended".
                    stream.finishStream();
                    return streamType.name() + " stream ended";
                }
                return streamType.name() + " stream does not exist";

            } catch (Exception e) {
                // This catches Exception, so failed lookups, bad types and stream errors all
                // become 500 with the exception's message as the body.
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @EnableAPI
    public void startRecording() {
        post("/monitor/startRecording", (request, response) -> {
            try {
                CameraService cameraService = new CameraService();
                String printerUUID = request.queryParams("printerUUID");
                String cameraUUID = request.queryParams("cameraUUID");

                Monitor camera = cameraService.getCameraByUUID(cameraUUID);

                if (camera.getCameraType().equals(Monitor.TYPE_IP)) {
                    // The result is cast to IPCameraMediaFeed to match FeedType.IPMEDIA; any other
                    // returned type would throw ClassCastException, which is answered with 500.
                    IPCameraMediaFeed feed = (IPCameraMediaFeed) cameraService.startOrRetrieveFeed(cameraUUID, FeedType.IPMEDIA);
                    // Only the constructor runs before the reply, which reports the stream's file
                    // name. Its arguments are the feed, the printer UUID and the fixed literal
                    // "test".
                    IPCameraRecordingStream stream = new IPCameraRecordingStream(feed, printerUUID, "test");
                    return "Recording started: " + stream.getFileName();
                } else {
                    // A camera that is not of the IP type goes through the WEBCAM feed, cast to
                    // WebcamFeed for the webcam recording stream.
                    WebcamFeed feed = (WebcamFeed) cameraService.startOrRetrieveFeed(cameraUUID, FeedType.WEBCAM);
                    WebcamRecordingStream stream = new WebcamRecordingStream(feed, printerUUID, "test");
                    return "Recording started: " + stream.getFileName();
                }
            } catch (Exception e) {
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @EnableAPI
    public void addIPCamera() {
        post("/monitor/addIPCamera", (request, response) -> {
            try {
                String address = request.queryParams("address");
                String cameraName = request.queryParams("cameraName");

                CameraService cameraService = new CameraService();
                // Whatever addIPCamera returns is serialized by Gson as the JSON body.
                return new Gson().toJson(cameraService.addIPCamera(cameraName, address));
            } catch (Exception e) {
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @EnableAPI
    public void editCameraName() {
        post("/monitor/edit/cameraName", (request, response) -> {
            try {
                String cameraName = request.queryParams("cameraName");
                String cameraUUID = request.queryParams("cameraUUID");

                CameraService cameraService = new CameraService();
                // The service's result for the rename is serialized as JSON.
                return new Gson().toJson(cameraService.editCameraName(cameraUUID, cameraName));
            } catch (Exception e) {
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @EnableAPI
    public void editAddress() {
        post("/monitor/edit/address", (request, response) -> {
            try {
                String address = request.queryParams("address");
                String cameraUUID = request.queryParams("cameraUUID");

                CameraService cameraService = new CameraService();
                // The service's result for the address change is serialized as JSON, as with the
                // rename route.
                return new Gson().toJson(cameraService.editAddress(cameraUUID, address));
            } catch (Exception e) {
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @EnableAPI
    public void bindCamera() {
        post("/monitor/bind", (request, response) -> {
            try {
                String printerUUID = request.queryParams("printerUUID");
                String cameraUUID = request.queryParams("cameraUUID");

                CameraService cameraService = new CameraService();
                // bindCamera takes the camera UUID first and the printer UUID second, the reverse
                // of the order the parameters are read above.
                return new Gson().toJson(cameraService.bindCamera(cameraUUID, printerUUID));
            } catch (Exception e) {
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @EnableAPI
    public void getConnectedCameras() {
        get("/monitor/getConnectedCameras", (request, response) -> {
            try {
                CameraService cameraService = new CameraService();
                // One JSON value covers both connected cameras and IP cameras, as returned by the
                // service.
                return new Gson().toJson(cameraService.getConnectedCamerasPlusIPCameras());
            } catch (Exception e) {
                logger.error("", e);
                response.status(500);
                return e.getMessage();
            }
        });
    }

    @Override
    public void executeAPI() {
        // As in the other API classes, the runtime class is handed to
        // MethodExecutor.executeMethods.
        super.executeMethods(this.getClass());
    }
}
