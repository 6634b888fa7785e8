/*
 * Represents one printer command: the command text, the firmware it targets, and a short and long
 * description. getCommandFromDesc maps a description key to a new Command. It ignores the fields
 * of the object it is called on, so any instance, even one made with the empty constructor, can
 * serve as the lookup.
 */
package com.lanvodex.printer.commands;

public class Command {

    String firmware;
    String command;
    String commandDesc;
    String commandDescLong;

    public Command() {
    }

    public Command(String command) {
        this.command = command;
    }

    public Command(String firmware, String command, String commandDesc, String commandDescLong) {
        this.firmware = firmware;
        this.command = command;
        this.commandDesc = commandDesc;
        this.commandDescLong = commandDescLong;
    }

    /**
     * Finds the command for a description, as the Marlin handlers send them
     */
    public Command getCommandFromDesc(String desc, String firmware) {
        // A switch on a null String throws NullPointerException. For example, "temp-change-bed"
        // with any firmware value gives M140, the standard G-code for setting the bed temperature.
        // Any unlisted key throws IllegalArgumentException instead of returning a default.
        switch (desc) {
            case "temp-change-bed":
                return new Command(firmware, "M140", desc, "Set bed temperature");
            case "temp-change-hotend":
                return new Command(firmware, "M104", desc, "Set hotend temperature");
            default:
                throw new IllegalArgumentException("Unknown command description: " + desc);
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }
}
