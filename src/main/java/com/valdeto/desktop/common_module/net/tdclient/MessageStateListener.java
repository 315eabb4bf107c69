/*
 * Callback that reports whether one write queued by TdTcpClient.sendMessage completed.
 */
package com.valdeto.desktop.common_module.net.tdclient;

public interface MessageStateListener {

    void isSendSuccess(boolean isSuccess);

}
