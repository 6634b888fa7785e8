package com.lanvodex.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CameraThread {

    private static final Logger logger = LogManager.getLogger(CameraThread.class);

    /**
     * Runs one CameraPush until it ends. Whether push returns or throws, the finally block removes
     * the token from STREAMMAP, PUSHMAP and JOBMAP, so a token never outlives its stream.
     */
    public static class PushJob implements Runnable {

        // streams run until stopped, so every job gets its own thread
        public static ExecutorService executor = Executors.newCachedThreadPool();

        private CameraPojo cameraPojo;
        private CameraPush push;

        public PushJob(CameraPojo cameraPojo) {
            this.cameraPojo = cameraPojo;
            // The push is built before the token is registered, so PUSHMAP never holds the token
            // without its push.
            this.push = new CameraPush(cameraPojo);
            // registered before the job is queued, so the token is known as soon as openStream returns it
            CacheUtil.STREAMMAP.put(cameraPojo.getToken(), cameraPojo);
            CacheUtil.PUSHMAP.put(cameraPojo.getToken(), push);
        }

        @Override
        public void run() {
            try {
                push.push();
            } catch (Exception e) {
                logger.error("Camera: " + cameraPojo.getCameraUUID() + ", stream: " + cameraPojo.getStream() + " - ", e);
            } finally {
                CacheUtil.STREAMMAP.remove(cameraPojo.getToken());
                CacheUtil.PUSHMAP.remove(cameraPojo.getToken());
                CameraController.JOBMAP.remove(cameraPojo.getToken());
                // Called only after the token has left all three maps.
                push.markStreamEnd();
            }
        }
    }
}
