/*
 * Unchecked exception whose message appends the given baud rate and port to a fixed prefix, also
 * printed to standard error on construction.
 */
package com.lanvodex.exceptions;

public class InsufficentSerialPortParameters extends RuntimeException {
    private static String message = "Insufficient serial port connection parameters";
    public InsufficentSerialPortParameters(int baudRate, String comPort) {
        super(message + " baud rate : " + baudRate + " comport : " + comPort);
        System.err.println(message + " baud rate : " + baudRate + " comport : " + comPort);
    }
}
