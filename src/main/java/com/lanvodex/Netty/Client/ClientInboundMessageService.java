/*
 * Receives raw text messages from the TCP channel, turns each into a TcpMessage and runs the
 * handler registered for its message type. The constructor fills a type-to-handler map once;
 * processMessage parses, logs the UUID and type, then looks up and calls the handler, catching
 * anything thrown so a bad message ends only in a log entry. Query handlers call report methods on
 * device, printer, print-job and camera services, or, for temperature, build and send the reply
 * here through ClientOutboundMessageService. All but two handlers catch and log their own failures
 * with the message UUID; failures in setAISettings, and in controlCamera outside its try block,
 * reach the catch in processMessage.
 */
package com.lanvodex.Netty.Client;

import com.lanvodex.Netty.Constant;
import com.lanvodex.Netty.Message.ControlCommand.ControlCamera;
import com.lanvodex.Netty.Message.ControlCommand.ControlPrintJob;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.Netty.Message.Setting.AISettings;
import com.lanvodex.Netty.Message.Status.StatusTemperature;
import com.lanvodex.Netty.Message.TcpMessage;
import com.lanvodex.device.DeviceService;
import com.lanvodex.monitor.AISettingsService;
import com.lanvodex.monitor.CameraFeed;
import com.lanvodex.monitor.CameraService;
import com.lanvodex.monitor.FeedType;
import com.lanvodex.monitor.Monitor;
import com.lanvodex.monitor.StreamType;
import com.lanvodex.printer.PrintJobService;
import com.lanvodex.printer.PrinterService;
import com.lanvodex.printer.communications.ConsoleBuffer;
import com.lanvodex.printer.communications.PrintJobExecutor;
import com.lanvodex.printer.temp.TemperatureTask;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ClientInboundMessageService {
	private static Logger logger = LogManager.getLogger(ClientInboundMessageService.class);
	
	/**
	 * Filled only in the constructor and only read afterwards; registering the same type twice
	 * would silently replace the first handler, since the map keeps one entry per key.
	 */
	private MessageInterpretor messageInterpretor = new MessageInterpretor();
	
	public ClientInboundMessageService() {
		// The content of a QUERY_INFO_DEVICE message selects what is reported; see sendInfoDevice.
		messageInterpretor.addExecutor(MessageType.QUERY_INFO_DEVICE, this::sendInfoDevice);
        messageInterpretor.addExecutor(MessageType.QUERY_INFO_PRINTER, this::sendInfoPrinter);
        messageInterpretor.addExecutor(MessageType.QUERY_INFO_PRINT_JOB, this::sendInfoPrintJob);
		messageInterpretor.addExecutor(MessageType.QUERY_INFO_CAMERA, this::sendInfoCamera);
		messageInterpretor.addExecutor(MessageType.QUERY_STATUS_TEMPERATURE, this::sendTemperatureSnapshot);
		messageInterpretor.addExecutor(MessageType.QUERY_STATUS_PRINT_PROGRESS, this::sendPrintProgress);
		messageInterpretor.addExecutor(MessageType.QUERY_STATUS_CONSOLE, this::sendConsoleData);

		messageInterpretor.addExecutor(MessageType.CONTROL_PRINT_JOB, this::controlPrintJob);
		messageInterpretor.addExecutor(MessageType.CONTROL_CAMERA, this::controlCamera);

		messageInterpretor.addExecutor(MessageType.SET_AI_SETTINGS, this::setAISettings);

    }

// All inbound message begin with this.
	public void processMessage(String message) {
		try {
			TcpMessage tcpMessage = MessageParser.parseMessage(message);
			if (tcpMessage != null) {
			    logger.info("Inbound message UUID: " + tcpMessage.getMessageUUID() + ", Type: " + tcpMessage.getMessageType());
				// getExecutor throws NoSuchElementException for a null or unregistered type, which
				// the catch below logs together with the raw message text.
				messageInterpretor.getExecutor(tcpMessage.getMessageType()).accept(tcpMessage);
			}
		} catch (Throwable e) {
			logger.error("Error processing TCP message: " + message + " - ", e);
		}
	}

    /**
     * Wraps the map so that a lookup for an unknown type fails with an exception naming the type
     * instead of returning a null handler.
     */
    private class MessageInterpretor {
        // <messageType, executor>
        private final Map<String, Consumer<TcpMessage>> executors = new HashMap<String, Consumer<TcpMessage>>();

        public Consumer<TcpMessage> getExecutor(String messageType) {
            if (messageType == null || !executors.containsKey(messageType))
                throw new NoSuchElementException(messageType);
            return executors.get(messageType);
        }

        public Consumer<TcpMessage> addExecutor(String messageType, Consumer<TcpMessage> executor) {
            // Returns the handler previously registered for this type, or null if there was none.
            return executors.put(messageType, executor);
        }
    }

    private void sendInfoDevice(TcpMessage tcpMessage) {
        try {
            // Matching is exact and case-sensitive: content "PRINTER_LIST" reports all printers,
            // while "printer_list" only logs a warning. Null content throws here and is logged by
            // the catch.
            String queryFor = tcpMessage.getMessageContent();
            if (queryFor.equals("DEVICE")) {
                new DeviceService().reportInfoDevice();
            } else if (queryFor.equals("PRINTER_LIST")) {
                // The list handlers ignore the message content and catch their own failures,
                // logged under this same message UUID.
                sendAllInfoPrinter(tcpMessage);
            } else if (queryFor.equals("CAMERA_LIST")) {
                sendAllInfoCamera(tcpMessage);
            } else if (queryFor.equals("PRINT_JOB_LIST")) {
                sendAllInfoPrintJob(tcpMessage);
            } else {
                logger.warn("Unknown detail requested: " + queryFor);
            }
        } catch (Throwable e) {
            logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
        }
    }

    private void sendInfoPrinter(TcpMessage tcpMessage) {
        try {
            // The message content is passed through unchanged as the printer to report on.
            new PrinterService().reportInfoPrinter(tcpMessage.getMessageContent());
        } catch (Throwable e) {
            logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
        }
    }

    private void sendAllInfoPrinter(TcpMessage tcpMessage) {
        try {
            new PrinterService().reportAllInfoPrinter();
        } catch (Throwable e) {
            logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
        }
    }

    private void sendInfoPrintJob(TcpMessage tcpMessage) {
        try {
            new PrintJobService().reportInfoPrintJob(tcpMessage.getMessageContent());
        } catch (Throwable e) {
            logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
        }
    }

    private void sendAllInfoPrintJob(TcpMessage tcpMessage){
        try {
            new PrintJobService().reportAllInfoPrintJob();
        } catch (Throwable e) {
            logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
        }
    }

	private void sendInfoCamera(TcpMessage tcpMessage) {
		try {
			// Each camera query restarts the camera service before listing devices; the message
			// content is not used.
			CameraService.restartService();
			CameraService.reportVideoDevices();
		} catch (Throwable e) {
			logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
		}
	}

	private void sendAllInfoCamera(TcpMessage tcpMessage) {
		try {
			new CameraService().reportAllInfoCamera();
		} catch (Throwable e) {
			logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
		}
	}

	private void sendTemperatureSnapshot(TcpMessage tcpMessage) {
		try {
			// The device UUID is fetched again on each call; the message content is taken as the
			// printer UUID.
			String deviceUUID = new DeviceService().getDevice().getDeviceUUID();
			String printerUUID = tcpMessage.getMessageContent();
			StatusTemperature statTemp = TemperatureTask.generateStatusTemperature(printerUUID);
			// The reply is wrapped with this device's UUID and the STATUS_TEMPERATURE type;
			// sendProtobufString returns without sending when no channel context is set.
			String msg = MessageBuilder.buildTCPMessage(deviceUUID, MessageType.STATUS_TEMPERATURE, MessageBuilder.buildStatusTemperature(statTemp));
			ClientOutboundMessageService.sendProtobufString(msg);
		} catch (Throwable e) {
			logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
		}
	}

	private void sendPrintProgress(TcpMessage tcpMessage) {
		try {
			// The content selects the printer's executor; if none exists, the chained call throws
			// and the catch logs it.
			PrintJobExecutor.getPrintJobExecutor(tcpMessage.getMessageContent())
			        .getPrintProgress().reportPrintingProgress();
		} catch (Throwable e) {
			logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
		}
	}

	private void sendConsoleData(TcpMessage tcpMessage) {
		try {
			String printerUUID = tcpMessage.getMessageContent();
			ConsoleBuffer buffer = PrintJobExecutor.getPrintJobExecutor(printerUUID).getConsoleBuffer() ; //TODO prevent null pointer exception
			buffer.reportConsoleData(printerUUID);
		} catch (Throwable e) {
			logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
		}
	}

	private void controlPrintJob(TcpMessage tcpMessage) {
	    try {
            // The content is parsed a second time into a ControlPrintJob, whose action must
            // exactly equal one of the four Constant values; any other value throws
            // IllegalArgumentException, which is only logged.
            ControlPrintJob ctrlMsg = MessageParser.parseControlPrintJobMessage(tcpMessage.getMessageContent());
            String action = ctrlMsg.getAction();
            PrintJobService printJobService = new PrintJobService();
            logger.info("CONTROL_PRINT_JOB action is: " + action);
            if (action.equals(Constant.CONTROL_PRINT_JOB_START)) {
                // Only START needs the gcode file key, print UUID and gcode link; the other
                // actions identify the job by printer UUID alone.
                printJobService.startPrintJob(ctrlMsg.getPrinterUUID(), ctrlMsg.getGcodeFileKey(), ctrlMsg.getPrintUUID(), ctrlMsg.getGcodeLink());
            } else if (action.equals(Constant.CONTROL_PRINT_JOB_STOP)) {
                printJobService.stopPrintJob(ctrlMsg.getPrinterUUID());
            } else if (action.equals(Constant.CONTROL_PRINT_JOB_PAUSE)) {
                printJobService.pausePrintJob(ctrlMsg.getPrinterUUID());
            } else if (action.equals(Constant.CONTROL_PRINT_JOB_UNPAUSE)) {
                printJobService.resumePrintJob(ctrlMsg.getPrinterUUID());
            } else {
                throw new IllegalArgumentException("Unknown ControlPrintJob action: " + action);
            }
        } catch (Throwable e) {
            logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
        }
	}

	private void controlCamera(TcpMessage tcpMessage) {
		// Parsing and service creation sit outside the try, so a failure here skips the camera
		// report in the catch and is logged by processMessage instead.
		ControlCamera ctrlMsg = MessageParser.parseControlCameraMessage(tcpMessage.getMessageContent());
		CameraService cameraService = new CameraService();
		try {
			String action = ctrlMsg.getAction();
			logger.info("CONTROL_CAMERA action is: " + action);

			// Start actions may create a feed if none exists; stop actions below only look up an
			// existing one.
			if (isStartStreamAction(action)) {
				CameraFeed feed = findOrStartFeedFromTCP(ctrlMsg.getCameraUUID(), action);
				// A missing feed is not treated as an error: the camera is reported with flag true
				// and the method returns without starting anything.
				if (feed == null) {
					cameraService.reportInfoCameraWithoutException(ctrlMsg.getCameraUUID(), true);
					return;
				}
				if (action.equals(Constant.CONTROL_CAMERA_SNAPSHOT)) {
					cameraService.startStream(feed, StreamType.SNAPSHOT, ctrlMsg.getToken());
				} else if (action.equals(Constant.CONTROL_CAMERA_START_STREAM)) {
					cameraService.startStream(feed, StreamType.LIVE, ctrlMsg.getToken());
				} else if (action.equals(Constant.CONTROL_CAMERA_START_RECORD)) {
					cameraService.startStream(feed, StreamType.RECORDING, ctrlMsg.getToken());
				} else {
					// Only START_TIMELAPSE can reach this branch, because isStartStreamAction
					// admits just four actions.
					cameraService.startStream(feed, StreamType.TIMELAPSE, ctrlMsg.getToken());
				}
			} else if (isStopStreamAction(action)) {
				CameraFeed feed = findFeedFromTCP(ctrlMsg.getCameraUUID(), action);
				if (feed == null) {
					// Stopping with no running feed is an error, so it takes the catch path and
					// reports the camera with flag false.
					throw new IllegalArgumentException("No existing feed found for camera " + ctrlMsg.getCameraUUID());
				}
				if (action.equals(Constant.CONTROL_CAMERA_STOP_STREAM)) {
					cameraService.stopStream(feed, StreamType.LIVE);
				} else if (action.equals(Constant.CONTROL_CAMERA_STOP_RECORD)) {
					cameraService.stopStream(feed, StreamType.RECORDING);
				} else {
					// Only STOP_TIMELAPSE reaches here, by the same reasoning as the start branch.
					cameraService.stopStream(feed, StreamType.TIMELAPSE);
				}
			} else {
				throw new IllegalArgumentException("Unknown ControlCamera action: " + action);
			}
		} catch (Throwable e) {
			logger.error("Error replying to message (UUID: " + tcpMessage.getMessageUUID() + ") - ", e);
			// Every failure inside the try, including an unknown action, ends with a camera report
			// carrying flag false.
			cameraService.reportInfoCameraWithoutException(ctrlMsg.getCameraUUID(), false);
		}
	}

	/**
	 * Has no try of its own, so a parse or update failure propagates to processMessage and is
	 * logged there.
	 */
	public void setAISettings(TcpMessage tcpMessage){
		AISettings aiSetting = MessageParser.parseAISettingsMessage(tcpMessage.getMessageContent());
		AISettingsService aiSettingsService = new AISettingsService();
		aiSettingsService.update(aiSetting);
	}

	/**
	 * Picks the feed type: an IP camera uses IPLIVE for stream actions and IPMEDIA otherwise, and
	 * any other camera type uses WEBCAM. For example, an IP camera with
	 * CONTROL_CAMERA_START_RECORD gets IPMEDIA, and a webcam with CONTROL_CAMERA_SNAPSHOT gets
	 * WEBCAM.
	 */
	private CameraFeed findOrStartFeedFromTCP(String cameraUUID, String action)
            throws SQLException, InterruptedException, TimeoutException {
		CameraService cameraService = new CameraService();
		Monitor camera = cameraService.getCameraByUUID(cameraUUID);
        // The camera lookup is not checked for null; an unknown UUID throws here, and the
        // exception is handled by controlCamera's catch.
        if (camera.getCameraType().equals(Monitor.TYPE_IP)) {
            if (action.equals(Constant.CONTROL_CAMERA_START_STREAM) || action.equals(Constant.CONTROL_CAMERA_STOP_STREAM)) {
				return cameraService.startOrRetrieveFeed(cameraUUID, FeedType.IPLIVE);
			} else {
				return cameraService.startOrRetrieveFeed(cameraUUID, FeedType.IPMEDIA);
			}
        } else {
            return cameraService.startOrRetrieveFeed(cameraUUID, FeedType.WEBCAM);
        }
    }

    /**
     * Uses the same type selection as findOrStartFeedFromTCP, so a stop action finds the feed its
     * start created: STOP_STREAM looks for IPLIVE like START_STREAM, and STOP_RECORD looks for
     * IPMEDIA like START_RECORD.
     */
    private CameraFeed findFeedFromTCP(String cameraUUID, String action) throws SQLException {
		CameraService cameraService = new CameraService();
		Monitor camera = cameraService.getCameraByUUID(cameraUUID);
        if (camera.getCameraType().equals(Monitor.TYPE_IP)) {
            if (action.equals(Constant.CONTROL_CAMERA_START_STREAM) || action.equals(Constant.CONTROL_CAMERA_STOP_STREAM)) {
				return cameraService.retrieveFeed(cameraUUID, FeedType.IPLIVE);
			} else {
				return cameraService.retrieveFeed(cameraUUID, FeedType.IPMEDIA);
			}
        } else {
            return cameraService.retrieveFeed(cameraUUID, FeedType.WEBCAM);
        }
    }

    /**
     * The start and stop sets share no action, so controlCamera's two branches never overlap.
     */
    private boolean isStartStreamAction(String action) {
		return action.equals(Constant.CONTROL_CAMERA_SNAPSHOT) ||
			action.equals(Constant.CONTROL_CAMERA_START_STREAM) ||
			action.equals(Constant.CONTROL_CAMERA_START_RECORD ) ||
			action.equals(Constant.CONTROL_CAMERA_START_TIMELAPSE);
    }

    /**
     * No stop action exists for SNAPSHOT.
     */
    private boolean isStopStreamAction(String action) {
		return action.equals(Constant.CONTROL_CAMERA_STOP_STREAM) ||
			action.equals(Constant.CONTROL_CAMERA_STOP_RECORD ) ||
			action.equals(Constant.CONTROL_CAMERA_STOP_TIMELAPSE);
    }
}
