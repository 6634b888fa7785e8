/*
 * Keeps one serial link per printer UUID in a static map, opening each port and proving it with a
 * test command before it is registered. A caller passes a SerialCommandHandler to
 * waitToSendCommand or tryToSendCommand. Under a fair lock, the handler's string is written and
 * currCommandHandler points at it. The caller then blocks in the handler until the port listener
 * feeds it a matching reply line. Each received line also goes to the console buffer and the
 * temperature tracker, and a temperature request follows a command when the last reading is stale.
 */
package com.lanvodex.printer;

import com.lanvodex.exceptions.BaudRateException;
import com.lanvodex.exceptions.PrinterNotFoundException;
import com.lanvodex.printer.commandHandlers.SerialCommandHandler;
import com.lanvodex.printer.commandHandlers.specific.HelloHandler;
import com.lanvodex.printer.commandHandlers.specific.MarlinGetTempHandler;
import com.lanvodex.printer.communications.ConsoleBuffer;
import com.lanvodex.printer.temp.TemperatureTask;
import com.lanvodex.printer.temp.TemperatureTracker;
import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortIOException;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SerialConnection {

	private static final Logger logger = LogManager.getLogger(SerialConnection.class);

	private SerialPort serialPort;

	/**
	 * Handler that receives every complete incoming line. It is volatile because the listener
	 * thread reads it while sender threads assign it. Until the first command is sent it is null
	 * and incoming data is dropped.
	 */
	private volatile SerialCommandHandler currCommandHandler;

	private TemperatureTracker temperatureTracker;

	private ConsoleBuffer consoleBuffer = new ConsoleBuffer();

	/**
	 * Fair lock held for the whole write-and-wait of a command, so only one command is in flight
	 * per port and each reply goes to that command's handler.
	 */
	private final Lock writerLock = new ReentrantLock(true);

	/**
	 * Opens the port and runs the connection test before returning, so a constructed instance has
	 * already answered once. The listener is added before opening so it is in place for the test
	 * reply.
	 */
	private SerialConnection(String comPort, int baudRate) throws SerialPortIOException, InterruptedException, BaudRateException {
		this.temperatureTracker = new TemperatureTracker();
		serialPort = SerialPort.getCommPort(comPort);
		serialPort.setBaudRate(baudRate);
		serialPort.addDataListener(new SerialPortListener());
		attemptConnection();
	}

	private void attemptConnection() throws SerialPortIOException, InterruptedException, BaudRateException {
		if (!serialPort.openPort()) {
			throw new SerialPortIOException("Could not open serial port " + serialPort.getSystemPortName());
		}
		Thread.sleep(5000);
		// A timeout or any other failure inside the send is caught there and becomes false, which
		// is reported as a baud-rate problem after the port is closed.
		boolean connected = waitToSendCommand(new HelloHandler(2500));
		if (!connected) {
			closeConnection();
			throw new BaudRateException("Test command failed, check baud rate is correct");
		}
	}

	public TemperatureTracker getTemperatureTracker() { return temperatureTracker; }

	/**
	 * Replaces the buffer the listener appends lines to. Lines received before the call stay in
	 * the old buffer.
	 */
	public void setConsoleBuffer(ConsoleBuffer consoleBuffer) { this.consoleBuffer = consoleBuffer; }

	public boolean waitToSendCommand(SerialCommandHandler commandHandler) throws SerialPortIOException {
		return sendCommandAndLoadResponse(commandHandler, false);
	}

	/**
	 * Returns false at once, without sending, if another thread holds the writer lock.
	 * ReentrantLock.tryLock takes a free lock even when other threads are queued for it.
	 */
	public boolean tryToSendCommand(SerialCommandHandler commandHandler) throws SerialPortIOException {
		return sendCommandAndLoadResponse(commandHandler, true);
	}

	private boolean sendCommandAndLoadResponse(SerialCommandHandler commandHandler, boolean unfair) throws SerialPortIOException {
		if (!serialPort.isOpen()) {
			throw new SerialPortIOException("Cannot send " + commandHandler.getCommandString() + " to serial port " + serialPort.getSystemPortName() + " - Port is not open");
		}
		if (unfair) {
			if (!writerLock.tryLock()) {
				return false;
			}
		} else {
			writerLock.lock();
		}
		try {
			currCommandHandler = commandHandler;
			logger.trace("Comport " + serialPort.getSystemPortName() + " sending : " + currCommandHandler.getCommandString());
			byte[] commandBytes = currCommandHandler.getCommandString().getBytes();
			serialPort.writeBytes(commandBytes, commandBytes.length);
			// Blocks until the listener hands this handler its reply or the handler's own timeout
			// throws, which the catch below turns into false.
			commandHandler.waitForResponse();

			// only poll the temp if we haven't in the last 5 seconds
			long timeSinceTempUpdate = Duration.between(temperatureTracker.getLastUpdate(), Instant.now()).toSeconds();
			// Both values are whole seconds. The extra request reuses the lock already held, and
			// its reply reaches the tracker through the listener.
			if (timeSinceTempUpdate > TemperatureTask.TEMP_TASK_INTERVAL) {
				currCommandHandler = new MarlinGetTempHandler();
				logger.trace("Comport " + serialPort.getSystemPortName() + " sending : " + currCommandHandler.getCommandString());
				commandBytes = currCommandHandler.getCommandString().getBytes();
				serialPort.writeBytes(commandBytes, commandBytes.length);
				currCommandHandler.waitForResponse();
			}
		} catch (Throwable e) {
			logger.error("Error sending command to comport: " + serialPort.getSystemPortName(), e);
			return false;
		} finally {
			writerLock.unlock();
		}
		return true;
	}

	private void closeConnection() {
		logger.info("Closing connection to: " + serialPort.getSystemPortName());
		serialPort.closePort();
	}

	/**
	 * Runs on the serial library's event thread and splits received bytes into lines on the
	 * platform line separator. Any partial line is kept in outputBuffer for the next event.
	 */
	private class SerialPortListener implements SerialPortDataListener {

		private final String delimeter = System.getProperty("line.separator");

		private String outputBuffer = "";

		@Override
		public int getListeningEvents() { return SerialPort.LISTENING_EVENT_DATA_RECEIVED; }

		@Override
		public void serialEvent(SerialPortEvent event) {
			try {
				if (currCommandHandler != null) {
					String output = new String(event.getReceivedData());
					outputBuffer += output;
					// Processes every complete line in the buffer. For example, "ok", a separator,
					// then "T:20" yields the line "ok" and leaves "T:20" waiting for more bytes.
					while (outputBuffer.contains(delimeter)) {
						int delimiterInd = outputBuffer.indexOf(delimeter);
						String responseLine = outputBuffer.substring(0, delimiterInd);
						String remaining;
						if (delimiterInd + delimeter.length() < outputBuffer.length()) {
							remaining = outputBuffer.substring(delimiterInd + delimeter.length());
						} else {
							remaining = "";
						}
						System.out.println("Response from comPort " + serialPort.getSystemPortName() + ": " + responseLine);
						consoleBuffer.addLine(responseLine);
						temperatureTracker.parseResponse(responseLine);
						currCommandHandler.loadResponseAndNotify(responseLine);
						outputBuffer = remaining;
					}
				} else {
					// Before any command has been sent, incoming bytes are discarded rather than
					// buffered.
					outputBuffer = "";
				}
			} catch (Throwable e) {
				logger.error("Error reading from comPort: " + serialPort.getSystemPortName() + " - ", e);
			}
		}
	}

	private static final Map<String, SerialConnection> serialConnectionMap = new ConcurrentHashMap<>();

	/**
	 * The connection is built and tested before the put, so a failed open or test throws and
	 * leaves the map unchanged.
	 */
	public static void newSerialConnection(String printerUUID, String comPort, int baudRate) throws SerialPortIOException, InterruptedException, BaudRateException {
		serialConnectionMap.put(printerUUID, new SerialConnection(comPort, baudRate));
	}

	public static SerialConnection getSerialConnection(String printerUUID) {
		SerialConnection conn = serialConnectionMap.get(printerUUID);
		if (conn == null) {
			throw new PrinterNotFoundException("No connected printer with uuid: " + printerUUID);
		} else {
			return conn;
		}
	}

	/**
	 * Returns a copy of the keys, so later connects or closes do not change the returned list.
	 */
	public static List<String> getConnectedPrinterUUIDs() {
		return new ArrayList<>(serialConnectionMap.keySet());
	}

	public static void closeSerialConnection(String printerUUID) {
		// Looks up first, so an unknown UUID throws PrinterNotFoundException before anything is
		// removed or closed.
		SerialConnection conn = getSerialConnection(printerUUID);
		serialConnectionMap.remove(printerUUID);
		conn.closeConnection();
	}
}
