/*
 * Callback for a client's connection status changes and received message bytes, each with an extra
 * int.
 */
package com.valdeto.desktop.common_module.net;

public interface TdControlListener {
    void onClientStatusConnectChanged(int status,int typeId);

    void onMessageResponse(byte[] bytes, int moduleId);
}
