/*
 * Opens and closes camera streams from JSON or comma-separated requests and builds the JSON
 * replies. startStream parses a CameraPojo and reuses a CacheUtil.STREAMMAP entry whose stream
 * name and camera UUID both match. Otherwise it calls openStream, which assigns a random token,
 * submits a CameraThread.PushJob to its executor and records the job in JOBMAP. stopStream acts
 * only on tokens present in both JOBMAP and STREAMMAP: it zeroes their count, sets exit code 1 on
 * the matching CacheUtil.PUSHMAP entry and waits for that push to end. triggerTimelapse only
 * raises a static flag in CameraTimer.
 */
package com.lanvodex.monitor;

import com.google.gson.Gson;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CameraController {

    private static final Logger logger = LogManager.getLogger(CameraController.class);

    /**
     * Token-to-job registry filled by openStream and checked by stopStream; unlike the CacheUtil
     * maps it is a plain HashMap.
     */
    public static Map<String, CameraThread.PushJob> JOBMAP = new HashMap<String,CameraThread.PushJob>();

    /**
     * stream open interface
     * @param incomingParam
     * @return
     * @throws IOException
     */

    public static String startStream( String incomingParam) throws IOException, SQLException {
        // The request must carry stream and cameraUUID; both are dereferenced with equals below,
        // so a missing value throws NullPointerException.
        CameraPojo pojo = new Gson().fromJson(incomingParam, CameraPojo.class);
        logger.info("Incoming param start stream:"+new Gson().toJson(pojo));
        Map<String,Object> map=new LinkedHashMap<String,Object>();
        Map<String,Object> openMap = new HashMap<>();
        CameraPojo cameraPojo = new CameraPojo();
        // The empty-map branch at the bottom does the same as the "not found" branch; the size
        // check only skips the scan.
        Set<String> keys = CacheUtil.STREAMMAP .keySet();
        if(0!=keys.size()){
            boolean found = false;
            for(String key : keys){
                // A match needs the same stream name and the same camera. Example: if STREAMMAP
                // holds camera A with "main", a request for A with "record" finds nothing and
                // opens a new stream, while a second request for A with "main" returns the cached
                // token.
                if(pojo.getStream().equals(CacheUtil.STREAMMAP.get(key).getStream()) && pojo.getCameraUUID().equals(CacheUtil.STREAMMAP.get(key).getCameraUUID())){
                    cameraPojo = CacheUtil.STREAMMAP.get(key);
                    found = true;
                    break;
                }
            }
            if(found){
                System.out.println("<<<<<<<<<<<<<<<<<<< stream exists, return previous info for cameraUUID = "+pojo.getCameraUUID() +" >>>>>>>>>>>>>>>>>>");
                System.out.println("<<<< cameraPojo.toString() = "+cameraPojo.toString()+">>>>>");
                System.out.println("<<<< cameraPojo.getCameraUUID() = "+cameraPojo.getCameraUUID()+">>>>>");
                map.put("cameraUUID",cameraPojo.getCameraUUID());
                map.put("printerUUID",cameraPojo.getPrinterUUID());
                map.put("code",0);
                // For "main" the reply token is the stream's own token. For "record", "timelapse"
                // and "snapshot" that token goes under its own key, and "token" becomes the
                // camera's streaming UUID from CameraUtils.
                if(pojo.getStream().equals("main")){
                    map.put("token",cameraPojo.getToken());
                    map.put("msg","success");
                }else if(pojo.getStream().equals("record")){
                    map.put("recordingUUID",cameraPojo.getToken());
                    map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(cameraPojo.getCameraUUID()));
                    map.put("msg","success");
                }else if(pojo.getStream().equals("timelapse")){
                    map.put("timelapseUUID",cameraPojo.getToken());
                    map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(cameraPojo.getCameraUUID()));
                    map.put("msg","success");
                }else if(pojo.getStream().equals("snapshot")){
                    map.put("snapshotUUID",cameraPojo.getToken());
                    map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(cameraPojo.getCameraUUID()));
                    map.put("msg","success");
                }else {
                    // An unknown stream name still has code 0 already set. On the opening paths
                    // below, openStream has already started the job before this message is chosen.
                    map.put("msg","not a valid action!");
                }
            }else {
                System.out.println("<<<<<<<<<<<<<<<<<<< different stream exists, create new stream >>>>>>>>>>>>>>>>>>");
                openMap = openStream(pojo);
                // The error code is stored as an Integer and read back through toString and
                // parseInt; openStream as written always puts 0.
                if(Integer.parseInt(openMap.get("errorcode").toString())==0){
                    map.put("cameraUUID", ((CameraPojo)openMap.get("pojo")).getCameraUUID());
                    map.put("printerUUID",((CameraPojo)openMap.get("pojo")).getPrinterUUID());
                    map.put("code",0);
                    if(pojo.getStream().equals("main")){
                        map.put("token",((CameraPojo)openMap.get("pojo")).getToken());
                        map.put("msg","success");
                    }else if(pojo.getStream().equals("record")){
                        map.put("recordingUUID",((CameraPojo)openMap.get("pojo")).getToken());
                        map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(((CameraPojo)openMap.get("pojo")).getCameraUUID()));
                        map.put("msg","success");
                    }else if(pojo.getStream().equals("timelapse")){
                        map.put("timelapseUUID",((CameraPojo)openMap.get("pojo")).getToken());
                        map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(((CameraPojo)openMap.get("pojo")).getCameraUUID()));
                        map.put("msg","success");
                    }else if(pojo.getStream().equals("snapshot")){
                        map.put("snapshotUUID",((CameraPojo)openMap.get("pojo")).getToken());
                        map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(((CameraPojo)openMap.get("pojo")).getCameraUUID()));
                        map.put("msg","success");
                    }else {
                        map.put("msg","not a valid action!");
                    }
                }else {
                    // Passes openStream's message and error code straight through to the caller.
                    map.put("msg",openMap.get("message"));
                    map.put("code",openMap.get("errorcode"));
                }
            }
        }else {

            openMap = openStream(pojo);

            if(Integer.parseInt(openMap.get("errorcode").toString())==0){
                map.put("cameraUUID", ((CameraPojo)openMap.get("pojo")).getCameraUUID());
                map.put("printerUUID",((CameraPojo)openMap.get("pojo")).getPrinterUUID());
                map.put("code",0);
                if(pojo.getStream().equals("main")){
                    map.put("token",((CameraPojo)openMap.get("pojo")).getToken());
                    map.put("msg","success");
                }else if(pojo.getStream().equals("record")){
                    map.put("recordingUUID",((CameraPojo)openMap.get("pojo")).getToken());
                    map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(((CameraPojo)openMap.get("pojo")).getCameraUUID()));
                    map.put("msg","success");
                }else if(pojo.getStream().equals("timelapse")){
                    map.put("timelapseUUID",((CameraPojo)openMap.get("pojo")).getToken());
                    map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(((CameraPojo)openMap.get("pojo")).getCameraUUID()));
                    map.put("msg","success");
                }else if(pojo.getStream().equals("snapshot")){
                    map.put("snapshotUUID",((CameraPojo)openMap.get("pojo")).getToken());
                    map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(((CameraPojo)openMap.get("pojo")).getCameraUUID()));
                    map.put("msg","success");
                }else {
                    map.put("msg","not a valid action!");
                }
            }else {
                map.put("msg",openMap.get("message"));
                map.put("code",openMap.get("errorcode"));
            }
        }
        logger.info("startStream response:"+new Gson().toJson(map));
        // A second Gson serialization of the same map, identical to the logged text.
        return new Gson().toJson(map);
    }

    /**
     * stream close interface
     * @param tokens
     * @return
     * @throws InterruptedException
     */

    public static String stopStream( String tokens) throws InterruptedException {
        // A null or empty token string skips all work and returns "{}".
        Map<String,Object> map = new LinkedHashMap<String,Object>();
        logger.info("Tokens:" + tokens);
        if(null != tokens && !"".equals(tokens)){
            logger.info("Not null token");
            // Tokens are split on commas without trimming, so "t1, t2" looks up " t2" and silently
            // skips it. Tokens missing from either map are ignored.
            String[] tokenArr = tokens.split(",");
            for (String token : tokenArr) {
                logger.info("for:" + token);
                if(JOBMAP.containsKey(token) && CacheUtil.STREAMMAP.containsKey(token)){
                    // The count from openStream is 1; setting it to 0 makes a repeated stop take
                    // the else branch below, although the push is still told to exit.
                    if(0<CacheUtil.STREAMMAP.get(token).getCount()){
                        Set<String> keys = CacheUtil.STREAMMAP.keySet();
                        if(0!=keys.size()){
                            CacheUtil.STREAMMAP.get(token).setCount(0);
                            logger.info("successfully closed"+CacheUtil.STREAMMAP.get(token).getCount()+" info：[ip：" +
                                    CacheUtil.STREAMMAP.get(token).getIp() + " channel:" + CacheUtil.STREAMMAP.get(token).getChannel() +
                                    " stream:" + CacheUtil.STREAMMAP.get(token).getStream() + " statrtime:" + CacheUtil.STREAMMAP.get(token).getStream() +
                                    " endtime:" + CacheUtil.STREAMMAP.get(token).getEndtime() + " url:" + CacheUtil.STREAMMAP.get(token).getUrl() + "]");
                            // All tokens write into one LinkedHashMap, so later tokens overwrite
                            // earlier keys. For "t1,t2", both "main", the reply holds only t2's
                            // token.
                            if(CacheUtil.STREAMMAP.get(token).getStream().equals("main")){
                                map.put("token",CacheUtil.STREAMMAP.get(token).getToken());
                                map.put("status","false");
                            }else if(CacheUtil.STREAMMAP.get(token).getStream().equals("record")){
                                map.put("recordingUUID",CacheUtil.STREAMMAP.get(token).getToken());
                                map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(CacheUtil.STREAMMAP.get(token).getCameraUUID()));
                            }else if(CacheUtil.STREAMMAP.get(token).getStream().equals("timelapse")){
                                map.put("timelapseUUID",CacheUtil.STREAMMAP.get(token).getToken());
                                map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(CacheUtil.STREAMMAP.get(token).getCameraUUID()));
                            }else if(CacheUtil.STREAMMAP.get(token).getStream().equals("snapshot")){
                                map.put("snapshotUUID",CacheUtil.STREAMMAP.get(token).getToken());
                                map.put("token",CameraUtils.getStreamingUUIDFromCameraUUID(CacheUtil.STREAMMAP.get(token).getCameraUUID()));
                            }else {
                                map.put("msg","not a valid action!");
                            }
                        }else {
                            System.out.println("!!!!!! no stream exist !!!!!");
                        }
                    }else {
                        System.out.println("counter is negative, please don't stop the same stream more than once");
                    }
                    // The push for this token is signalled with exit code 1 and then waited on, so
                    // this method returns only after waitForStreamEnd returns for each matched
                    // token.
                    CameraPush push = CacheUtil.PUSHMAP.get(token);
                    push.setExitcode(1);
                    push.waitForStreamEnd();
                }
            }
        }
        logger.info("stopStream response:"+new Gson().toJson(map));
        return new Gson().toJson(map);
    }

    /**
     * trigger timelapse manually
     */
    public static void triggerTimelapse(){
        // Only sets the static CameraTimer flag to 1; this method never resets it.
        CameraTimer.triggerGcodeNewLayer = 1;
        System.out.println("complete triggerTimelapse");
    }

    /**
     * 实际开流操作
     * @param cameraPojo
     * @return
     */

    public static Map<String,Object> openStream(CameraPojo cameraPojo){
        // Changes the passed pojo in place, so startStream reads token and printerUUID back from
        // the same object. STREAMMAP is not written here.
        Map<String,Object> map = new HashMap<String,Object>();
        //取随机数作为赋值给token
        String cameraUUID = cameraPojo.getCameraUUID();
        // A fresh random UUID per call, so opening the same camera twice through this method gives
        // two distinct tokens and jobs.
        String token = UUID.randomUUID().toString();
        cameraPojo.setToken(token);
        cameraPojo.setCount(1);
        // Null when the camera UUID has no CAMERA row or that row has no printer.
        cameraPojo.setPrinterUUID(Camera.getPrinterUUIDFromCameraUUIDFromDB(cameraUUID));
        System.out.println("%%% cameraPojo = "+cameraPojo);
        CameraThread.PushJob job = new CameraThread.PushJob(cameraPojo);
        // The job is handed to the executor before it is put into JOBMAP, so it may already be
        // running when the token becomes visible to stopStream.
        CameraThread.PushJob.executor.execute(job);
        JOBMAP.put(token,job);
        map.put("pojo",cameraPojo);
        map.put("errorcode",0);
        map.put("message","success");
        return map;
    }
}
