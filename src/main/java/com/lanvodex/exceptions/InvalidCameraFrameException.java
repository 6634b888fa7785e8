/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class InvalidCameraFrameException extends RuntimeException{
    public InvalidCameraFrameException(String msg) {
        super(msg);
    }
}
