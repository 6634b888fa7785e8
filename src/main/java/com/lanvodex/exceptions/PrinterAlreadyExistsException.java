/*
 * Unchecked exception whose message names the duplicate printer nickname; the constructor also
 * prints that message to standard error.
 */
package com.lanvodex.exceptions;

public class PrinterAlreadyExistsException extends RuntimeException{
    public PrinterAlreadyExistsException(String printerNickName) {
        super("A printer with the nickName " + printerNickName + " already exists");
        System.err.println("A printer with the nickName " + printerNickName + " already exists");
    }
}
