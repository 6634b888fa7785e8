/*
 * Builds a set-temperature command: element B gets M140 S plus the value, and any other element
 * gets M104 with its tool index before S. The value is also stored in a PrinterTarget held by the
 * handler.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;
import com.lanvodex.printer.commands.HeatingElement;
import com.lanvodex.printer.temp.PrinterTarget;

public class MarlinSetTempHandler extends MarlinDefaultHandler {

	private PrinterTarget printerTarget = new PrinterTarget();

	public MarlinSetTempHandler(HeatingElement element, int temp) {
		if (element.equals(HeatingElement.B)) {
			this.command = "M140 S" + temp + "\n";
			printerTarget.setBedTemp(temp);
		} else {
			this.command = "M104 " + element.getToolIndex() + " S" + temp + "\n";
			printerTarget.setHotendTemp(temp);
		}
	}

}
