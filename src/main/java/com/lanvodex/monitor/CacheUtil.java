/*
 * Process-wide caches: STREAMMAP and PUSHMAP are concurrent maps that CameraController reads by
 * stream token, plus a shared STARTTIME value.
 */
package com.lanvodex.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存Util类
 */
public class CacheUtil {
    /**
     * STREAMMAP缓存
     */
    public static Map<String, CameraPojo> STREAMMAP = new ConcurrentHashMap<String, CameraPojo>();

    /**
     * PUSHMAP缓存
     */
    public static Map<String, CameraPush> PUSHMAP = new ConcurrentHashMap<String, CameraPush>();

    public static long STARTTIME;
}
