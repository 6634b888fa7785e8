/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class UnsuccessfulResponseException extends RuntimeException {
    public UnsuccessfulResponseException(String message) {
        super(message);
    }
}
