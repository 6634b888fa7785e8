/*
 * Declares how a printer command given as a string is built and sent.
 */
package com.lanvodex.printer.commands;

public interface CommandInterface {

    public void makeCommand(String com);
    public void sendCommand(String com);
}
