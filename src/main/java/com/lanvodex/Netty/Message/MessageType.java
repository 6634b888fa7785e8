/*
 * String constants that name the kinds of messages exchanged between the server and devices. The
 * groups are connection events, reports sent by devices, AI settings, commands sent by the server,
 * and server queries, each group marked by its own comment.
 */
package com.lanvodex.Netty.Message;

public class MessageType {

    /**
     * Connection events, kept separate from the message groups marked below.
     */
    public final static String CONNECT = "CONNECT";
    public final static String DISCONNECT = "DISCONNECT";

    // 以下为反馈（被动）指令：由设备发送至服务器
    public final static String INFO_DEVICE = "INFO_DEVICE"; // 设备基本信息
    public final static String INFO_PRINTER = "INFO_PRINTER"; // 设备对应的打印机的基本信息
    public final static String INFO_CAMERA = "INFO_CAMERA"; // 设备对应的摄像机的基本信息
    public final static String INFO_PRINT_JOB = "INFO_PRINT_JOB";

    public final static String STATUS_TEMPERATURE = "STATUS_TEMPERATURE"; // 反馈打印机温度相关信息, json数据
    public final static String STATUS_PRINT_PROGRESS = "STATUS_PRINT_PROGRESS"; // 反馈实时打印信息, json
    public final static String STATUS_CONSOLE = "STATUS_CONSOLE"; // 反馈打印机终端信息

    /**
     * The only constant whose name starts with SET_; no QUERY_ constant below matches it.
     */
    public final static String SET_AI_SETTINGS = "SET_AI_SETTINGS"; // AI设定

    // 以下为控制（主动）指令：由服务器发送至设备，包含对应的deviceUUID
    public final static String CONTROL_PRINT_JOB = "CONTROL_PRINT_JOB";
    public final static String CONTROL_CAMERA = "CONTROL_CAMERA";

    // 以下为查询（由服务器发送）
    public final static String QUERY_INFO_DEVICE = "QUERY_INFO_DEVICE";
    public final static String QUERY_INFO_PRINTER = "QUERY_INFO_PRINTER";
    public final static String QUERY_INFO_CAMERA = "QUERY_INFO_CAMERA";

    public final static String QUERY_INFO_PRINT_JOB = "QUERY_INFO_PRINT_JOB";

    /**
     * The three status queries match STATUS_TEMPERATURE, STATUS_PRINT_PROGRESS and STATUS_CONSOLE
     * in the same order.
     */
    public final static String QUERY_STATUS_TEMPERATURE = "QUERY_STATUS_TEMPERATURE";
    public final static String QUERY_STATUS_PRINT_PROGRESS = "QUERY_STATUS_PRINT_PROGRESS";
    public final static String QUERY_STATUS_CONSOLE = "QUERY_STATUS_CONSOLE";
}
