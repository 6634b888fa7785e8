/*
 * Sends a fixed connection-test command and waits only maxWait milliseconds for an ok line instead
 * of the default 30 seconds; SerialConnection uses 2500 ms.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HelloHandler extends MarlinDefaultHandler {

	private int maxWait;

	public HelloHandler(int maxWait) {
		this.command = "M110 N0\n";
		this.maxWait = maxWait;
	}

	@Override
	public void waitForResponse() throws TimeoutException, InterruptedException {
		if (!latch.await(maxWait, TimeUnit.MILLISECONDS)) {
			throwTimeOut();
		}
	}

}
