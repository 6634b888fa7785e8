/*
 * Unchecked message-only exception; routes answer it with 404, except printer connect, which
 * answers 400.
 */
package com.lanvodex.exceptions;

public class PrinterNotFoundException extends RuntimeException {
    public PrinterNotFoundException(String msg) {
        super(msg);
    }
}
