/*
 * Unchecked exception that keeps a parameter name and prints it on construction, leaving
 * getMessage null.
 */
package com.lanvodex.exceptions;

public class ParameterNotFodunException extends RuntimeException{

    String paramName;

    public ParameterNotFodunException(String paramName){
        System.out.println("PARAMETER " + paramName + " NOT FOUND!");
        this.paramName = paramName;
    }
}
