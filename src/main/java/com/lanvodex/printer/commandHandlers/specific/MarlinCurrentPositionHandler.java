/*
 * Requests the current position, waiting at most two seconds, and accepts the first line that
 * contains X, Y and Z. getPositionJson then turns that line into a JSON object.
 */
package com.lanvodex.printer.commandHandlers.specific;

import com.lanvodex.printer.commandHandlers.MarlinDefaultHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MarlinCurrentPositionHandler extends MarlinDefaultHandler {

	public MarlinCurrentPositionHandler() {
		this.command = "M114\n";
	}

	@Override
	public void loadResponseAndNotify(String response) {
		if (responseLine == null && response.contains("X") && response.contains("Y") && response.contains("Z")) {
			responseLine = response;
			latch.countDown();
		}
	}

	@Override
	public void waitForResponse() throws InterruptedException, TimeoutException {
		if (!latch.await(2, TimeUnit.SECONDS)) {
			throwTimeOut();
		}
	}

	/**
	 * Only valid after a reply was accepted. Each value is the text between one letter and the
	 * next, split at the colon. From X:10.00 Y:20.00 Z:5.00 E:0.00 it yields x 10.0, y 20.0 and z
	 * 5.0. A line without E, or with these letters out of order, throws.
	 */
	public String getPositionJson() {
		double x = Double.parseDouble(responseLine.substring(responseLine.indexOf("X"), responseLine.indexOf("Y")).trim().split(":")[1]);
		double y = Double.parseDouble(responseLine.substring(responseLine.indexOf("Y"), responseLine.indexOf("Z")).trim().split(":")[1]);
		double z = Double.parseDouble(responseLine.substring(responseLine.indexOf("Z"), responseLine.indexOf("E")).trim().split(":")[1]);
		Gson gson = new Gson();
		JsonObject positionJson = new JsonObject();
		positionJson.addProperty("x", x);
		positionJson.addProperty("y", y);
		positionJson.addProperty("z", z);
		return gson.toJson(positionJson);
	}

}
