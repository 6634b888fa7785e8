/*
 * Unchecked exception that also prints its message to standard error when built.
 */
package com.lanvodex.exceptions;

public class IncorrectResponseBufferSizeException extends RuntimeException {
    public IncorrectResponseBufferSizeException(String message) {
        super(message);
        System.err.println(message);

    }
}
