/*
 * Sends a dwell of the given milliseconds and allows the dwell time plus maxWait for the ok reply;
 * for example, 1000 and 500 give a 1500 ms limit before a TimeoutException.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MarlinDwellHandler extends MarlinDefaultHandler {

	private int dwellTime;

	private int maxWait;

	public MarlinDwellHandler(int milliseconds, int maxWait) {
		this.command = "G4 P" + milliseconds + "\n";
		this.dwellTime = milliseconds;
		this.maxWait = maxWait;
	}

	@Override
	public void waitForResponse() throws InterruptedException, TimeoutException {
		if (!latch.await(dwellTime + maxWait, TimeUnit.MILLISECONDS)) {
			throwTimeOut();
		}
	}

}
