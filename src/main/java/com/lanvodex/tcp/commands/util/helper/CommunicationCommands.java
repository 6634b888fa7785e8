/*
 * Contract for command classes. Message only loads and runs classes that implement it.
 */
package com.lanvodex.tcp.commands.util.helper;

public interface CommunicationCommands {


    public void executeCommand();
    public void interpretCommand();
    public boolean verifyCommand();
    public void setParams();
    public String getCommand();
}
