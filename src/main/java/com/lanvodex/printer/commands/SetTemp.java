/*
 * Builds a firmware-specific set-temperature line for one heater: it looks up the bed or hotend
 * command by description key, then appends the target temperature.
 */
package com.lanvodex.printer.commands;

public class SetTemp extends Command {

    HeatingElement heatingElement;
    double temp;
    String tempCommand;

    public SetTemp(String firmware, HeatingElement heatingElement, double temp) {
        super.setFirmware(firmware);
        this.heatingElement = heatingElement;
        this.temp = temp;
        this.setTempCommand(firmware);
    }

    public void setTempCommand(String firmware) {
        Command command;
        if(heatingElement == HeatingElement.B) {
            command = getCommandFromDesc("temp-change-bed", firmware);
        } else {
            command = getCommandFromDesc("temp-change-hotend", firmware);

            switch (heatingElement) {
                // TODO if/add tool commands for different hotend
                default:
                    break;
            }
        }
        // For example, the bed at 60 gives the looked-up bed command followed by " S60.0", because
        // a double prints with one decimal place.
        super.setCommand(command.getCommand() + " S" + temp);
    }
}
