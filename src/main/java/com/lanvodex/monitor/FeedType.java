/*
 * Enumerates three kinds of camera feed source.
 */
package com.lanvodex.monitor;

public enum FeedType {
   IPLIVE,
    IPMEDIA,
    WEBCAM
}
