/*
 * Reading for one heated part: its name, target temperature and current temperature, fixed at
 * construction because only getters are provided.
 */
package com.lanvodex.Netty.Message.Status.Temperature;

/**
 * POJO class representing temperature object for temperature element
 */

public class TemperatureElement {

    private String elementName;
    /**
     * Boxed Doubles, so a missing target or reading can be passed as null.
     */
    private Double presetTemp;
    private Double currentTemp;

    /**
     * Constructor method
     */
    public TemperatureElement(String elementName, Double presetTemp, Double currentTemp) {
        this.elementName = elementName;
        this.presetTemp = presetTemp;
        this.currentTemp = currentTemp;
    }

    public String getElementName() {
        return elementName;
    }

    public Double getCurrentTemp() {
        return currentTemp;
    }

    public Double getPresetTemp() {
        return presetTemp;
    }
}
