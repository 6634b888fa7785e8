/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class PrintJobNotActiveException extends RuntimeException{

    public PrintJobNotActiveException(String msg) {
        super(msg);
    }
}
