/*
 * Unchecked message-only exception; the printer-connect route answers it with status 400.
 */
package com.lanvodex.exceptions;

public class ComPortNotFoundException extends RuntimeException{
    public ComPortNotFoundException(String msg) {
        super(msg);
    }
}
