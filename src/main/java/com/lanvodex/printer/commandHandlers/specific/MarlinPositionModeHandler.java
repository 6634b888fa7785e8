/*
 * Builds G91 when isRelPos is true and G90 otherwise, with the default reply handling.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinPositionModeHandler extends MarlinDefaultHandler {

	public MarlinPositionModeHandler(boolean isRelPos) {
		if (isRelPos) {
			this.command = "G91\n";
		} else {
			this.command = "G90\n";
		}
	}

}
