/*
 * Handles a wait command from a print job. Before blocking, it marks the job executor as heating
 * and reports printer info. When the ok arrives, it clears that flag, sets the shared trigger
 * event and reports again.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.monitor.TriggerTask;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;
import com.lanvodex.printer.communications.PrintJobExecutor;

import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MarlinWaitTempHandler extends MarlinDefaultHandler {

	private static final Logger logger = LogManager.getLogger(MarlinWaitTempHandler.class);

	private PrintJobExecutor jobExecutor;

	/**
	 * One TriggerTask shared by every instance and created once when the class loads. Each
	 * constructor sets its event to "6", and each accepted reply sets it to "1".
	 */
	private static TriggerTask trigger;

	static {
		try {
			trigger = new TriggerTask();
		} catch (SQLException e) {
			logger.error("Failed to set heating trigger", e);
		}
	}

	public MarlinWaitTempHandler(String gcodeLine, PrintJobExecutor jobExecutor) {
		super(gcodeLine);
		this.jobExecutor = jobExecutor;
		trigger.setEvent("6");
	}

	@Override
	public void waitForResponse() throws InterruptedException, SQLException {
		jobExecutor.setHeating(true);
		PrinterService printerService = new PrinterService();
		printerService.reportInfoPrinter(jobExecutor.getPrintJob().getPrinterUUID());
		// Waits with no timeout, so the sending thread holds the connection's writer lock until a
		// line containing ok arrives.
		latch.await();
	}

	@Override
	public void loadResponseAndNotify(String response) throws SQLException {
		if (responseLine == null && response.contains("ok")) {
			responseLine = response;
			jobExecutor.setHeating(false);
			trigger.setEvent("1");
			PrinterService printerService = new PrinterService();
			printerService.reportInfoPrinter(jobExecutor.getPrintJob().getPrinterUUID());
			latch.countDown();
		}
	}

}
