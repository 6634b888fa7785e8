/*
 * Builds M83 when isRelative is true and M82 otherwise, then waits for an ok like the default
 * handler.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinExtruderModeHandler extends MarlinDefaultHandler {

	public MarlinExtruderModeHandler(boolean isRelative) {
		if (isRelative) {
			this.command = "M83\n";
		} else {
			this.command = "M82\n";
		}
	}

}
