package com.valdeto.desktop.common_module.net.tdclient;

/**
 * All callbacks run on Netty event loop threads; index names the TdTcpClient that raised them.
 */
public interface TdTcpClientListener<T> {

    /**
     * 客户端消息响应
     *
     * @param msg 回应消息
     */
    void onMessageResponseClient(T msg, int index);

    /**
     * 连接状态监听
     *
     * @param state 状态
     */
    void onClientStatusConnectChanged(int state, int index);


}
