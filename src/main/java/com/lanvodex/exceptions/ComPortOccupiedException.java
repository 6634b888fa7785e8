/*
 * Unchecked message-only exception; the printer-connect route answers it with status 400.
 */
package com.lanvodex.exceptions;

public class ComPortOccupiedException extends RuntimeException{
    public ComPortOccupiedException(String msg) {
        super(msg);
    }
}
