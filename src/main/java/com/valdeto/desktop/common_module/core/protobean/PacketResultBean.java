/*
 * A mutable holder for a send time and an acknowledgement receive time in milliseconds, stored as
 * longs.
 */
package com.valdeto.desktop.common_module.core.protobean;

public class PacketResultBean {

    /**
     * The arguments come as send time then receive time, even though the assignments run in the
     * other order.
     */
    public PacketResultBean(long send_time_ms, long receive_ack_time_ms) {
        this.receive_ack_time_ms = receive_ack_time_ms;
        this.send_time_ms = send_time_ms;
    }

    public long getReceive_ack_time_ms() {
        return receive_ack_time_ms;
    }

    public long getSend_time_ms() {
        return send_time_ms;
    }

    public void setReceive_ack_time_ms(long receive_ack_time_ms) {
        this.receive_ack_time_ms = receive_ack_time_ms;
    }

    public void setSend_time_ms(long send_time_ms) {
        this.send_time_ms = send_time_ms;
    }

    private long  receive_ack_time_ms ;
    private long  send_time_ms ;

    /**
     * Sets both times to 0 explicitly, the same as Java's field defaults.
     */
    public PacketResultBean() {
        this.receive_ack_time_ms = 0;
        this.send_time_ms = 0 ;
    }
}
