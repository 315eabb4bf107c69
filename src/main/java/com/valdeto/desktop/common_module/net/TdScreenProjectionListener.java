package com.valdeto.desktop.common_module.net;

/**
 * Callback for service connection state only.
 */
public interface TdScreenProjectionListener {

    void onServiceStatusConnectChanged(int status);
}
