/*
 * Unchecked exception that prints the required and given message types after an ANSI red escape to
 * standard output, leaving getMessage null.
 */
package com.lanvodex.exceptions;

public class WrongMessageTypeException extends RuntimeException{
    public WrongMessageTypeException(String currentMesageType, String requiredMessageType) {
        System.out.println("\u001b[0;31m" + "Incorrect message type provided requires : " + requiredMessageType +
                " given: " + currentMesageType);
    }
}
