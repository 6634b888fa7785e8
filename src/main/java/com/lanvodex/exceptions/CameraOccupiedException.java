/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class CameraOccupiedException extends RuntimeException{
    public CameraOccupiedException(String msg) {
        super(msg);
    }
}
