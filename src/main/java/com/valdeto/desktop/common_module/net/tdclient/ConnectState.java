/*
 * Integer status codes that TdTcpClientHandler passes to the client listener: 0 disconnected, 1
 * connected, -1 error or failed connection.
 */
package com.valdeto.desktop.common_module.net.tdclient;

public class ConnectState {

    /**
     * 连接断开
     */
    public static final int CONNECT_STATE_DISCONNECT = 0;

    /**
     * 连接成功
     */
    public static final int CONNECT_STATE_SUCCESS = 1;

    /**
     * 连接出错,连接异常/失败
     */
    public static final int CONNECT_STATE_ERROR = -1;

}
