/*
 * Enumerates four kinds of camera stream output.
 */
package com.lanvodex.monitor;

public enum StreamType {
    LIVE,
    RECORDING,
    TIMELAPSE,
    SNAPSHOT
}
