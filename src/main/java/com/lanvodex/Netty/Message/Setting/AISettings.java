/*
 * Plain holder for AI detection settings: six fields, each with a getter and setter, plus a
 * class-wide static slot that stores one instance for code that reads it through the static
 * accessor.
 */
package com.lanvodex.Netty.Message.Setting;

public class AISettings {

    /**
     * Boxed Boolean, so it stays null when the no-argument constructor is used, and getAiEnable
     * then returns null rather than false.
     */
    private Boolean aiEnabled;
    /**
     * Primitive, so it defaults to 0.0 with the no-argument constructor.
     */
    private double aiSensitivity;
    private int eventType;
    private int eventTrigger;
    private String relayerEndpoint;
    private String deviceID;

    private static AISettings aiSettings; //shared instance held by the class

    public AISettings() {}

    public AISettings(Boolean aiEnable, double sensitivity, int eventType, int eventTrigger, String relayerEndpoint, String deviceID){
        this.aiEnabled = aiEnable;
        this.aiSensitivity = sensitivity;
        this.eventType = eventType;
        this.eventTrigger = eventTrigger;
        this.relayerEndpoint = relayerEndpoint;
        this.deviceID = deviceID;
    }

    public Boolean getAiEnable() {
        return aiEnabled;
    }

    public void setAiEnable(Boolean aiEnable) {
        this.aiEnabled = aiEnable;
    }

    public double getSensitivity() {
        return aiSensitivity;
    }

    public void setSensitivity(double sensitivity) {
        this.aiSensitivity = sensitivity;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventTrigger() {
        return eventTrigger;
    }

    public void setEventTrigger(int eventTrigger) {
        this.eventTrigger = eventTrigger;
    }

    public String getRelayerEndpoint() {
        return relayerEndpoint;
    }

    public void setRelayerEndpoint(String relayerEndpoint) {
        this.relayerEndpoint = relayerEndpoint;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Returns null until setAiSettings has been called; the slot is neither volatile nor
     * synchronized, so a value set on one thread has no visibility guarantee for another.
     */
    public static AISettings getAiSettings() {
        return aiSettings;
    }

    public static void setAiSettings(AISettings settings) {
        aiSettings = settings;
    }

}
