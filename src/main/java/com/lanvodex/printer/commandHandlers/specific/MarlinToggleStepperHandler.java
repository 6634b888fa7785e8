/*
 * Builds M17 when isEnable is true and M18 otherwise, using the default ok handling.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinToggleStepperHandler extends MarlinDefaultHandler {

	public MarlinToggleStepperHandler(boolean isEnable) {
		if (isEnable) {
			this.command = "M17\n";
		} else {
			this.command = "M18\n";
		}
	}

}
