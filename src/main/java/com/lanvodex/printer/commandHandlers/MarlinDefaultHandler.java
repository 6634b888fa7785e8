/*
 * Base command handler that waits up to 30 seconds for the first reply line containing "ok".
 * Subclasses set command and may change the timeout or the test that accepts a line.
 */
package com.lanvodex.printer.commandHandlers;

import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MarlinDefaultHandler implements SerialCommandHandler {

	protected String command;

	/**
	 * One-shot latch, so a handler instance serves a single send; once released, later waits
	 * return immediately.
	 */
	protected final CountDownLatch latch = new CountDownLatch(1);

	protected String responseLine;

	public MarlinDefaultHandler() {}

	public MarlinDefaultHandler(String gcodeLine) {
		this.command = gcodeLine;
	}

	@Override
	public String getCommandString() { return command; }

	@Override
	public void waitForResponse() throws InterruptedException, TimeoutException, SQLException {
		if (!latch.await(30000, TimeUnit.MILLISECONDS)) {
			throwTimeOut();
		}
	}

	protected void throwTimeOut() throws TimeoutException {
		throw new TimeoutException("Command: " + command + " has timed out");
	}

	@Override
	public void loadResponseAndNotify(String response) throws SQLException {
		// Matches any line that contains the substring ok and keeps only the first one; later
		// lines are ignored.
		if (responseLine == null && response.contains("ok")) {
			responseLine = response;
			latch.countDown();
		}
	}

}
