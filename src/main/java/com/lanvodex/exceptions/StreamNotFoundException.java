/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class StreamNotFoundException extends RuntimeException {
    public StreamNotFoundException(String msg) {
        super(msg);
    }
}
