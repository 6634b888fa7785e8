/*
 * Unchecked exception that only forwards its message to RuntimeException.
 */
package com.lanvodex.exceptions;

public class FeedFinishedException extends RuntimeException{
    public FeedFinishedException(String msg) {
        super(msg);
    }
}
