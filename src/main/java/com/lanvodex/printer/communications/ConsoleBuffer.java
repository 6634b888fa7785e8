package com.lanvodex.printer.communications;

import com.lanvodex.Netty.Client.ClientOutboundMessageService;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageType;
import com.lanvodex.Netty.Message.Status.StatusConsole;
import com.lanvodex.device.DeviceService;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class contains the buffer containing the data to send back to the server
 * The buffer has a maximum capacity of 20 lines and prepares the messages for the outbound message service
 */
public class ConsoleBuffer {

    private final int BUFFER_CAP = 20;

    /**
     * The queue is bounded, and add on a full queue throws, so addLine makes room first.
     */
    private Queue<String> buffer = new LinkedBlockingQueue<>(BUFFER_CAP);

    public ConsoleBuffer() {
    }

    /**
     * Return the max capacity of the buffer
     * @return the buffer's capacity
     */
    public int capacity(){
        return BUFFER_CAP;
    }

    /**
     * Return the current size of the buffer
     * @return the size
     */
    public int size(){
        return buffer.size();
    }

    /**
     * Add a line to the buffer
     * @param line the line
     */
    public void addLine(String line){
        // Drops the oldest lines until there is room, so only the latest 20 are kept.
        while(buffer.size() >= BUFFER_CAP){
            buffer.remove();
        }

        buffer.add(line);
    }

    /**
     * Build the protobuf message and send to the server
     * @param printerUUID The UUID of the printer which generated this data
     * @throws SQLException
     */
    public void reportConsoleData(String printerUUID) throws SQLException {
        String deviceUUID = new DeviceService().getDevice().getDeviceUUID();

        StatusConsole statConsole = new StatusConsole();
        statConsole.setPrinterUUID(printerUUID);
        // Drains the buffer, so each line is reported once.
        statConsole.setTerminalData(generateStringAndClear());

        String msg = MessageBuilder.buildTCPMessage(deviceUUID, MessageType.STATUS_CONSOLE, MessageBuilder.buildStatusConsole(statConsole));
        ClientOutboundMessageService.sendProtobufString(msg);
    }

    /**
     * Simple method which takes the ConsoleBuffer and returns a string and clears the buffer
     * @return The all the available lines
     */
    private String generateStringAndClear() {
        // Copy the buffer and clear it
        List<String> bufferCopy = new LinkedList<>(buffer);
        buffer.clear();

        // Each line gets a trailing newline; an empty buffer gives an empty string.
        StringBuilder b = new StringBuilder();
        for(String line : bufferCopy)
            b.append(line).append("\n");
        return b.toString();
    }
}
