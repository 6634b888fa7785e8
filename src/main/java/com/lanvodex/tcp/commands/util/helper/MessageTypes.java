/*
 * Message directions, spelled the same as the UPSTREAM and DOWNSTREAM strings that Message checks.
 */
package com.lanvodex.tcp.commands.util.helper;

public enum MessageTypes {
    UPSTREAM,
    DOWNSTREAM
}
