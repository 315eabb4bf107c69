/*
 * Callbacks from the servers and TdServerHandler: payloads with the channel short id, connection
 * changes, and server start and stop.
 */
package com.valdeto.desktop.common_module.net.tdserver;

import io.netty.channel.Channel;

public interface TdServerListener<T> {

    /**
     * 服务端消息响应
     *
     * @param msg 回应消息
     */
    void onMessageResponseServer(T msg, String shortId);


    void onChannelConnect(Channel channel);

    void onChannelDisConnect(Channel channel);

    void onStartServer(int port);

    void onStopServer();

}
