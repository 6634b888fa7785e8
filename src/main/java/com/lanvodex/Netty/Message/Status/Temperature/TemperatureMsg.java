/*
 * Temperature report for one printer and print at a timestamp, holding a list of element readings
 * and rendered as indented JSON by the static toJson.
 */
package com.lanvodex.Netty.Message.Status.Temperature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * POJO class representing temperature object
 */
public class TemperatureMsg {

    public String printerUUID;
    public String printUUID;
    public String timestamp;
    /**
     * The caller's list is stored by reference, so later changes to it show up in the next toJson
     * output.
     */
    public List<TemperatureElement> elements;

    /**
     * Constructor
     */
    public TemperatureMsg(String printerUUID, String printUUID, String timestamp, List<TemperatureElement> elements) {
        this.printerUUID = printerUUID;
        this.printUUID = printUUID;
        this.timestamp = timestamp;
        this.elements = elements;
    }

    /**
     * Method to convert temperature message to json string
     */
    public static String toJson(TemperatureMsg temperatureMsg){
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();

        return gson.toJson(temperatureMsg);
    }

}
