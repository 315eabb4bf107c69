/*
 * A mutable holder for a packet size and an interval in milliseconds, both ints; the no-argument
 * constructor leaves both at 0.
 */
package com.valdeto.desktop.common_module.core.protobean;

public class PacketInfoBean {
    public PacketInfoBean() {
    }

    public int getIntervals_ms() {
        return intervals_ms;
    }

    public int getPacket_size() {
        return packet_size;
    }

    public void setIntervals_ms(int intervals_ms) {
        this.intervals_ms = intervals_ms;
    }

    public void setPacket_size(int packet_size) {
        this.packet_size = packet_size;
    }

    private int packet_size;
    private int intervals_ms;
    /**
     * Takes the size first, then the interval.
     */
    public PacketInfoBean(int packet_size, int intervals_ms) {
        this.packet_size = packet_size;
        this.intervals_ms = intervals_ms;
    }
}
