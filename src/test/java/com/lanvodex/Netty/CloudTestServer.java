package com.lanvodex.Netty;

import com.lanvodex.Config;
import com.lanvodex.Netty.Message.MessageBuilder;
import com.lanvodex.Netty.Message.MessageParser;
import com.lanvodex.Netty.Message.TcpMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A cloud server for tests: listens on tcpPort and takes the device's next connection (its client retries every
 * 5 s), then speaks the channel's frames: 2-byte length + payload ("$", "received:<uuid>" or a Base64 tcpMessage).
 */
public class CloudTestServer implements AutoCloseable {
    private final ServerSocket listener;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    public String deviceUUID;

    public CloudTestServer() throws IOException {
        listener = new ServerSocket(Integer.parseInt(Config.tcpPort));
        // Accept waits up to 40 s, long enough to cover the client's 5 s retry.
        listener.setSoTimeout(40000);
        socket = listener.accept();
        // Reads time out after 5 s. until answers each timeout with a "$" heartbeat and gives up
        // after 30 s.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
    }

    /** Acks the device's CONNECT; returns the CONNECT and what the device sends for it (INFO_DEVICE first). */
    public List<TcpMessage> handshake() throws IOException {
        List<TcpMessage> got = until("CONNECT");
        TcpMessage connect = got.get(got.size() - 1);
        deviceUUID = connect.getDeviceUUID();
        // The ack names the CONNECT's message UUID.
        send("received:" + connect.getMessageUUID());
        got = until("INFO_DEVICE");
        // Collects what the device sends after its INFO_DEVICE, up to the next one. The CONNECT is
        // then put first.
        got.addAll(ask());
        got.add(0, connect);
        return got;
    }

    /**
     * Sends the payloads, then QUERY_INFO_DEVICE DEVICE: the device answers in order, so what it sends before the
     * INFO_DEVICE that answers this last query is its answer to the payloads (not for a DEVICE query itself).
     */
    public List<TcpMessage> ask(String... payloads) throws IOException {
        for (String payload : payloads) {
            send(payload);
        }
        send(MessageBuilder.buildQueryDeviceMsg(deviceUUID, "DEVICE"));
        List<TcpMessage> got = until("INFO_DEVICE");
        // Drops the INFO_DEVICE that answers the marker query.
        got.remove(got.size() - 1);
        return got;
    }

    /** The messages the device sends up to the first of the given type; heartbeats are skipped. */
    public List<TcpMessage> until(String type) throws IOException {
        List<TcpMessage> got = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 30000;
        // Stops only when the newest kept message has the type. Everything before it is returned
        // too.
        while (got.isEmpty() || !got.get(got.size() - 1).getMessageType().equals(type)) {
            try {
                // The length is two bytes, so payloads are 0 to 65535 bytes each way.
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                String msg = new String(payload, StandardCharsets.US_ASCII);
                if (!msg.equals("$")) {
                    got.add(MessageParser.parseMessage(msg));
                }
            } catch (SocketTimeoutException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                send("$");
            }
        }
        return got;
    }

    public void send(String payload) throws IOException {
        byte[] bytes = payload.getBytes(StandardCharsets.US_ASCII);
        out.writeShort(bytes.length);
        out.write(bytes);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        listener.close();
    }
}
