/*
 * Action strings that control messages carry; handlers compare them with equals, and each value
 * equals its constant's name, so the wire text must match exactly.
 */
package com.lanvodex.Netty;

public class Constant {
    
    // Control consts.
    public static final String CONTROL_PRINT_JOB_START = "CONTROL_PRINT_JOB_START";
    public static final String CONTROL_PRINT_JOB_STOP = "CONTROL_PRINT_JOB_STOP";
    public static final String CONTROL_PRINT_JOB_PAUSE = "CONTROL_PRINT_JOB_PAUSE";
    public static final String CONTROL_PRINT_JOB_UNPAUSE = "CONTROL_PRINT_JOB_UNPAUSE";
    /**
     * Camera actions come in start and stop pairs for stream, record and timelapse; the snapshot
     * is a single action with no stop value.
     */
    public static final String CONTROL_CAMERA_START_STREAM = "CONTROL_CAMERA_START_STREAM";
    public static final String CONTROL_CAMERA_STOP_STREAM = "CONTROL_CAMERA_STOP_STREAM";
    public static final String CONTROL_CAMERA_START_RECORD = "CONTROL_CAMERA_START_RECORD";
    public static final String CONTROL_CAMERA_STOP_RECORD = "CONTROL_CAMERA_STOP_RECORD";
    public static final String CONTROL_CAMERA_START_TIMELAPSE = "CONTROL_CAMERA_START_TIMELAPSE";
    public static final String CONTROL_CAMERA_STOP_TIMELAPSE = "CONTROL_CAMERA_STOP_TIMELAPSE";
    public static final String CONTROL_CAMERA_SNAPSHOT = "CONTROL_CAMERA_SNAPSHOT";


    
    /**
     * This is a printer substatus value, not a control action.
     */
    public static final String PRINTER_SUBSTATUS_HEATING = "PRINTER_SUBSTATUS_HEATING";
}
