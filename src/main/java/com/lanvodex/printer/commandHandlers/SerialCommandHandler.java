/*
 * Contract between SerialConnection and a command: supply its string, block for its reply, and
 * take each received line.
 */
package com.lanvodex.printer.commandHandlers;

public interface SerialCommandHandler {
	String getCommandString();
	void waitForResponse() throws Exception;
	void loadResponseAndNotify(String response) throws Exception;
}
