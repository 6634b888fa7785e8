/*
 * Sends M105 and waits up to ten seconds for an ok. SerialConnection issues it after other
 * commands, and its reply line reaches the TemperatureTracker through the port listener.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MarlinGetTempHandler extends MarlinDefaultHandler {

	public MarlinGetTempHandler() {
		this.command = "M105\n";
	}

	@Override
	public void waitForResponse() throws TimeoutException, InterruptedException {
		if (!latch.await(10, TimeUnit.SECONDS)) {
			throwTimeOut();
		}
	}

}
