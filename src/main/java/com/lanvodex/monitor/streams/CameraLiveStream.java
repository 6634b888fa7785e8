package com.lanvodex.monitor.streams;

/**
 * Interface for camera live streams.
 */
public interface CameraLiveStream {
    /**
     * UUID identifying this live stream.
     */
    String getStreamUUID();
}
