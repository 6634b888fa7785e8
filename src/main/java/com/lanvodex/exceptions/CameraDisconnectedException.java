/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class CameraDisconnectedException extends RuntimeException{
    public CameraDisconnectedException(String msg) {
        super(msg);
    }
}
