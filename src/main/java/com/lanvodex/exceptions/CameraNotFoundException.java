/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class CameraNotFoundException extends RuntimeException {
    public CameraNotFoundException(String msg) {
        super(msg);
    }
}
