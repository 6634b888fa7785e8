/*
 * Checked exception with a message; the printer-connect route answers it with status 409.
 */
package com.lanvodex.exceptions;

public class BaudRateException extends Exception{
    public BaudRateException(String msg) {
        super(msg);
    }
}
