/*
 * Builds a G1 move of only the E axis; for example, 2.5 gives "G1 E2.5".
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinMoveExtruderAxisHandler extends MarlinDefaultHandler {

	public MarlinMoveExtruderAxisHandler(double e) {
		this.command = "G1 E" + e + "\n";
	}

}
