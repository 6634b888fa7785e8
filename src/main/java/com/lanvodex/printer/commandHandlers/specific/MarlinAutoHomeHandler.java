/*
 * Builds an auto-home command: a null or empty axis sends plain G28, x, y or z in any case adds
 * that axis letter, and any other value throws IllegalAPIParamException.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.exceptions.IllegalAPIParamException;
import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinAutoHomeHandler extends MarlinDefaultHandler {

	public MarlinAutoHomeHandler(String axis) {
		if (axis == null || axis.isEmpty()) {
			this.command = "G28\n";
		} else if (axis.toLowerCase().equals("x")) {
			this.command = "G28 X\n";
		} else if (axis.toLowerCase().equals("y")) {
			this.command = "G28 Y\n";
		} else if (axis.toLowerCase().equals("z")) {
			this.command = "G28 Z\n";
		} else {
			throw new IllegalAPIParamException("Unknown auto-home axis: " + axis);
		}
	}

}
