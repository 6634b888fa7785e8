/*
 * Unchecked message-only exception; the command and connect routes answer it with status 400.
 */
package com.lanvodex.exceptions;

public class PrinterBusyException extends RuntimeException {
    public PrinterBusyException(String msg) {
        super(msg);
    }
}
