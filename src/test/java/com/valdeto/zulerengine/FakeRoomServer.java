package com.valdeto.zulerengine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A room server for tests: Socket.IO (Engine.IO 4, websocket transport) on 127.0.0.1. It sends
 * "connected" with the room setting when a client joins, records every event the client emits
 * ({event, args, ackId}) and lets the test answer acks and emit events.
 */
class FakeRoomServer implements AutoCloseable {
    private final ServerSocket serverSocket;
    private final JSONObject roomSetting;
    final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
    final BlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private volatile OutputStream client;
    private volatile Socket link;

    FakeRoomServer(JSONObject roomSetting) throws IOException {
        this.roomSetting = roomSetting;
        serverSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "FakeRoomServer");
        thread.setDaemon(true);
        thread.start();
    }

    String address() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                link = socket;
                serve(socket);
            } catch (Exception e) {
                // connection ended
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) return;
            head.append((char) c);
        }
        String key = null;
        for (String line : head.toString().split("\r\n")) {
            if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        }
        queries.add(head.toString().split("\r\n")[0]);
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        client = out;
        send("0{\"sid\":\"engine1\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":20000,\"maxPayload\":1000000}");
        DataInputStream data = new DataInputStream(in);
        while (true) {
            String text = readFrame(data);
            if (text == null) return;
            if (text.startsWith("40")) {
                send("40{\"sid\":\"socket1\"}");
                emit("connected", new JSONObject().put("msg", roomSetting));
            } else if (text.startsWith("42")) {
                String rest = text.substring(2);
                int bracket = rest.indexOf('[');
                Integer ackId = bracket > 0 ? Integer.valueOf(rest.substring(0, bracket)) : null;
                JSONArray array = new JSONArray(rest.substring(bracket));
                received.add(new Object[] {array.getString(0), array, ackId});
            } else if (text.equals("2")) {
                send("3");
            }
        }
    }

    private static String readFrame(DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            if (b0 < 0) return null;
            int b1 = in.readUnsignedByte();
            long length = b1 & 0x7f;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == 8) return null;
            if (opcode == 1 || opcode == 0) message.write(payload);
            if ((b0 & 0x80) != 0 && (opcode == 1 || opcode == 0)) {
                return message.toString("UTF-8");
            }
        }
    }

    synchronized void send(String text) throws IOException {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client;
        out.write(0x81);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    void emit(String event, Object data) throws IOException {
        send("42" + new JSONArray().put(event).put(data));
    }

    void ack(int ackId, Object... args) throws IOException {
        JSONArray array = new JSONArray();
        for (Object arg : args) array.put(arg);
        send("43" + ackId + array);
    }

    /** Drops the client's link, as a server going away does. */
    void drop() throws IOException {
        link.close();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
