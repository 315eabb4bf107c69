/*
 * Callback for raw received bytes and for changes in the service connection status.
 */
package com.valdeto.desktop.common_module.net;

public interface TdListener {
    void onDataReceived(byte[] receiveData);


    void onServiceStatusConnectChanged(int status);

}
