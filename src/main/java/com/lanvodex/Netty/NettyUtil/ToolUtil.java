/*
 * Formats the current UTC time as a string accurate to the second, with no zone marker.
 */
package com.lanvodex.Netty.NettyUtil;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class ToolUtil {

    /**
     * A DateTimeFormatter is immutable and thread-safe, so one shared instance serves every
     * caller.
     */
    private static final DateTimeFormatter UTC_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Current time in UTC, as yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentUTCTimeStampString() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(UTC_FORMAT);
    }
}
