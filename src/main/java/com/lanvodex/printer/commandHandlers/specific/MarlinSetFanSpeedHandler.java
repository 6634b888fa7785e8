/*
 * Scales a 0 to 100 percentage to the 0 to 255 range of M106 S with rounding: 50 gives 127.5 and
 * then 128, and 100 gives 255.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;

public class MarlinSetFanSpeedHandler extends MarlinDefaultHandler {

	/**
	 *
	 * @param fanSpeedPercentage:   0-100, 0 is off, 100 is max speed
	 */
	public MarlinSetFanSpeedHandler(int fanSpeedPercentage) {
		int fanSpeed = (int) Math.round(fanSpeedPercentage  * 2.55);
		this.command= "M106 S" + fanSpeed + "\n";
	}

}
