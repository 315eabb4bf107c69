package com.valdeto.zulerengine;

import io.socket.client.Ack;

/**
 * One signaling message; ack is the socket.io callback for the reply and may be null when no reply
 * is expected.
 */
public class SignalPacket {

    public String type;

    public Object message;

    public Ack ack;
}
