/*
 * Tracks a running print by replaying each G-code line sent to the printer. analyzeLine keeps the
 * tool position, absolute/relative modes and extruded length, counts layers on Z changes, and
 * tells linked timelapse streams to capture a frame at each one. reportPrintingProgress packages
 * this state with values held by the PrintJob and sends it over TCP. Recording and timelapse
 * streams are kept one per camera UUID in concurrent maps, linked and unlinked by callers, and
 * finished together by endStreams.
 */
package com.lanvodex.printer.print;

import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.Netty.Message.Status.StatusPrintProgress;
import com.lanvodex.Netty.NettyUtil.ToolUtil;
import com.lanvodex.device.DeviceService;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.monitor.streams.CameraRecordingStream;
import com.lanvodex.monitor.streams.CameraTimelapseStream;
import com.lanvodex.printer.PrintJob;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Scanner;
import java.util.TooManyListenersException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PrintingProgress {
	private static final Logger logger = LogManager.getLogger(PrintingProgress.class);

	private PrintJob printJob;
	private Map<String, CameraTimelapseStream> timelapseStreamMap;
	private Map<String, CameraRecordingStream> recordingStreamMap;
	
	private double zPos;
	private double xPos;
	private double yPos;
	private long processedAtLine;
	private long totalLines;
	private int currentLayer;
	/**
	 * Extrusion total carried over from before the last G92; currFilamentUsed holds the amount
	 * extruded since then.
	 */
	private double cachedFilamentUsed;
	private double currFilamentUsed;
	/**
	 * Both start absolute. G90/G91 switch both flags, while M82/M83 switch only extrusion.
	 */
	private boolean absPos = true, absExt = true;

	/**
	 * The line count is taken once here, so the job's G-code file must already exist. Otherwise
	 * FileNotFoundException propagates, and the scanner is closed by try-with-resources.
	 */
	public PrintingProgress(PrintJob job) throws FileNotFoundException {
		super();
		printJob = job;
		//Count total lines of the gcode file
		try(Scanner scanner = new Scanner(new File(printJob.getGcodeFilePath()))){
			int numLines = 0;
			while(scanner.hasNextLine()) {
				scanner.nextLine();
				numLines++;
			}
			totalLines = numLines;
		}
		timelapseStreamMap = new ConcurrentHashMap<String, CameraTimelapseStream>();
		recordingStreamMap = new ConcurrentHashMap<String, CameraRecordingStream>();
	}


	public long getFilamentUsed() {
		// The sum is truncated toward zero; for example, 12.9 + 3.5 = 16.4 reports 16.
		return (long) (cachedFilamentUsed + currFilamentUsed);
	}

	public long getTotalLines() {
		return totalLines;
	}

	/**
	 * Reports current progress to backend via tcp
	 * @throws SQLException
	 */
	public void reportPrintingProgress() throws SQLException {
		String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
		// Z and the processed-line count come from the PrintJob, not from zPos and processedAtLine
		// here. X, Y, layer and filament come from this object.
		com.lanvodex.Netty.Message.Status.PrintingProgress.PrintingProgress progData = new com.lanvodex.Netty.Message.Status.PrintingProgress.PrintingProgress(
				printJob.getPrintUUID(),
				printJob.getCurrentZVal(),
				xPos,
				yPos,
				getFilamentUsed(),
				totalLines,
				ToolUtil.getCurrentUTCTimeStampString(),
				printJob.getLinesProcessed(),
				printJob.getPrintStatus().name(),
				(long)currentLayer
		);
		
		StatusPrintProgress statProg = new StatusPrintProgress();
		statProg.setPrintUUID(printJob.getPrintUUID());
		statProg.setPrintProgressJson(com.lanvodex.Netty.Message.Status.PrintingProgress.PrintingProgress.toJson(progData));
		logger.info("Printing Progress data: "+com.lanvodex.Netty.Message.Status.PrintingProgress.PrintingProgress.toJson(progData));
		String msg = MessageBuilder.buildTCPMessage(deviceUUID, MessageType.STATUS_PRINT_PROGRESS, MessageBuilder.buildStatusPrintProgress(statProg));
		ClientOutboundMessageService.sendProtobufString(msg);
	}
	/**
	 * Analyzes and interprets a GCODE command line
	 * @param gcodeLine GCODE command line
	 */
	public void analyzeLine(String gcodeLine) {
		processedAtLine++;
		// Only the first whitespace-separated token selects the branch, so the parameters after it
		// do not change which case runs.
		String command = gcodeLine.split("\\s+")[0];
		if (command.equals("G90") || command.equals("M82")) {
			if (command.equals("G90")) {
				absPos = true;
			}
			absExt = true;
		} 
		else if (command.equals("G91") || command.equals("M83")) {
			if (command.equals("G91")) {
				absPos = false;
			}
			absExt = false;
		}
		else if (command.equals("G92")) {
			// Folds the current amount into the cached one without reading G92's arguments. For
			// example, absolute E reaches 120, then G92 E0 makes cached 120 and current 0, so a
			// later E30 reports 150.
			cachedFilamentUsed += currFilamentUsed;
			currFilamentUsed = 0.0;
		}
		else if (command.equals("G1") || command.equals("G0")) {
			if (absPos) {
				xPos = gcodeLine.contains("X") ? extractValue(gcodeLine, "X") : xPos;
				yPos = gcodeLine.contains("Y") ? extractValue(gcodeLine, "Y") : yPos;
				zPos = gcodeLine.contains("Z") ? extractValue(gcodeLine, "Z") : zPos;
			}else {
				xPos += gcodeLine.contains("X") ? extractValue(gcodeLine, "X") : 0.0;
				yPos += gcodeLine.contains("Y") ? extractValue(gcodeLine, "Y") : 0.0;
				zPos += gcodeLine.contains("Z") ? extractValue(gcodeLine, "Z") : 0.0;
			}
			if(gcodeLine.contains("E")) {
				double extValue = extractValue(gcodeLine, "E");
				// Absolute mode replaces the running amount and relative mode adds to it: E5 then
				// E3 gives 3 in absolute mode and 8 in relative mode.
				if(absExt) {
					currFilamentUsed = extValue;
				}else {
					currFilamentUsed += extValue;
				}
			}
			// In absolute mode any difference from the job's stored Z, up or down, counts as a new
			// layer and updates the job. In relative mode only a positive Z step counts. Each
			// counted layer signals the timelapse streams.
			if (absPos && zPos != printJob.getCurrentZVal()) {
				currentLayer++;
				printJob.setCurrentLayer(currentLayer);
				printJob.setCurrentZVal(zPos);
				signalTimelapse();
			}
			else if (!absPos && extractValue(gcodeLine, "Z") > 0.0) {
				currentLayer++;
				printJob.setCurrentLayer(currentLayer);
				printJob.setCurrentZVal(zPos);
				signalTimelapse();
			}
		}
	}
	
	/**
	 * Extracts value from a line of gcode
	 * @param text GCODE comand line string
	 * @param key GCODE command key (X,Y,Z,E)
	 * @return {@code Double} value from the GCODE command key
	 */
	private double extractValue(String text, String key) {
		// Unlike GcodeAnalyzer's version this keeps '-', so Z-0.5 gives -0.5. A word holding the
		// key but no parsable number is logged with processedAtLine and yields 0.
		String[] splitLine = text.split(" ");
		for (String str : splitLine) {
			if (str.contains(key)) {
				try{
					return Double.parseDouble(str.replaceAll("[^\\d.-]", ""));
				}catch(NumberFormatException e) {
					logger.warn("Exception while extracting value in line " + processedAtLine);
					return 0;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Link recording stream to print progress
	 * @param stream
	 * @throws {@code TooManyListenersException} if stream from camera is already linked to this printJob
	 */
	public void linkRecordingStream(CameraRecordingStream stream) throws TooManyListenersException {
		CameraRecordingStream existingStream = recordingStreamMap.get(stream.getCameraUUID());
		if(existingStream == null) {
			recordingStreamMap.put(stream.getCameraUUID(), stream);
		}else {
			throw new TooManyListenersException("A recording stream from camera " + stream.getCameraUUID()
					+ " is already listening to this print " + printJob.getPrintUUID()
					+ " on printer " + printJob.getPrinterUUID());
		}
	}
	
	/**
	 * Unlink recording stream to print progress
	 * @param stream
	 */
	public void unlinkRecordingStream(CameraRecordingStream stream) {
		// Removes by camera UUID, so whatever stream is stored for that camera is dropped, even if
		// it is a different instance.
		recordingStreamMap.remove(stream.getCameraUUID());
	}

	/**
	 * Link timelapse recording stream to print progress
	 * @param stream
	 * @throws TooManyListenersException if stream from camera is already linked to this printJob
	 */
	public void linkTimelapseStream(CameraTimelapseStream stream) throws TooManyListenersException{
		CameraTimelapseStream existingStream = timelapseStreamMap.get(stream.getCameraUUID());
		if(existingStream == null) {
			timelapseStreamMap.put(stream.getCameraUUID(), stream);
		}else {
			throw new TooManyListenersException("A timelapse stream from camera " + stream.getCameraUUID()
				+ " is already listening to this print " + printJob.getPrintUUID()
				+ " on printer " + printJob.getPrinterUUID());
		}
	}

	/**
	 * Unlink timelapse recording stream to print progress
	 * @param stream
	 */
	public void unlinkTimelapseStream(CameraTimelapseStream stream){
		timelapseStreamMap.remove(stream.getCameraUUID());
	}

	/**
	 * Send a signal to all linked timelapse recording streams to record a frame
	 */
	private void signalTimelapse() {
		for(CameraTimelapseStream stream : timelapseStreamMap.values()) {
			stream.signalRecordFrame();
		}
	}

	/**
	 * Finishes every recording and timelapse stream and reports its camera with false. The maps
	 * are not cleared, so a second call finishes the same streams again.
	 */
	public void endStreams() {
		CameraService cameraService = new CameraService();
		for(CameraRecordingStream stream : recordingStreamMap.values()) {
			stream.finishStream();
			cameraService.reportInfoCameraWithoutException(stream.getCameraUUID(), false);
		}
		for(CameraTimelapseStream stream : timelapseStreamMap.values()) {
			stream.finishStream();
			cameraService.reportInfoCameraWithoutException(stream.getCameraUUID(), false);
		}
	}
}
