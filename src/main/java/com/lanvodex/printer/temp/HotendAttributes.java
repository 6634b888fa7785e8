/*
 * Mutable holder for one heating element's name and its set and current temperatures; the name
 * comes from the constructor and both temperatures read 0.0 until their setters are called.
 */
package com.lanvodex.printer.temp;

public class HotendAttributes {
    private String heatingElement = "";
    private double setTemp;
    private double currentTemp;

    public HotendAttributes(String heatingElement){
        this.heatingElement = heatingElement;
    }

    public String getHeatingElement() {
        return heatingElement;
    }

    public void setHeatingElement(String heatingElement) {
        this.heatingElement = heatingElement;
    }

    public double getSetTemp() {
        return setTemp;
    }

    public void setSetTemp(double setTemp) {
        this.setTemp = setTemp;
    }

    public double getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(double currentTemp) {
        this.currentTemp = currentTemp;
    }
}
