/*
 * Unchecked message-only exception; the autoHome route is the one shown that answers it with 400.
 */
package com.lanvodex.exceptions;

public class IllegalAPIParamException extends RuntimeException {
    public IllegalAPIParamException(String message) {
        super(message);
    }
}
