package com.valdeto.desktop.common_module.net.tdserver;

import io.netty.channel.Channel;

/**
 * A client connected to one of the local servers: its remote address, its channel and the
 * channel's long id, by which the UPnP controls find it again when it disconnects.
 */
public class TdClientChanel {

    private final String address;
    private final Channel channel;
    private final String uniqueId;

    public TdClientChanel(String address, Channel channel, String uniqueId) {
        this.address = address;
        this.channel = channel;
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * The channel's id (its long text), the same key as {@link #getUniqueId()}.
     */
    public String getChannelId() {
        return uniqueId;
    }
}
