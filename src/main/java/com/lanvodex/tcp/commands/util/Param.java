/*
 * Holds one named string parameter of a command. Both fields start as empty strings, and the
 * setters return this so calls can be chained.
 */
package com.lanvodex.tcp.commands.util;

public class Param {
    /**
     * Gson writes these field names as the JSON keys, as toString in PrinterCommunicationModel
     * shows.
     */
    String parameterName = "";
    String parameterValue = "";

    public String getParameterName() {
        return parameterName;
    }

    public Param setParameterName(String parameterName) {
        this.parameterName = parameterName;
        return this;
    }

    public Param(String parameterName, String parameterValue){
        this.parameterName = parameterName;
        this.parameterValue = parameterValue;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public Param setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
        return this;
    }



}
