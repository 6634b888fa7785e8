/*
 * Builds one G1 move carrying all three coordinates. A positive feedRate is multiplied by 60 into
 * an F word, so feedRate 10 with x 10, y 0 and z 5 gives "G1 F600 X10.0 Y0.0 Z5.0 ". Zero or less
 * omits F.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinMoveAxisHandler extends MarlinDefaultHandler {

	public MarlinMoveAxisHandler(double x, double y, double z, int feedRate) {
		StringBuilder b = new StringBuilder("G1 ");
		if (feedRate > 0) {
			int minuteFeedRate = feedRate * 60;
			b.append("F").append(minuteFeedRate).append(" ");
		}
		b.append("X").append(x).append(" ");
		b.append("Y").append(y).append(" ");
		b.append("Z").append(z).append(" ");
		b.append("\n");
		command = b.toString();
	}

}
