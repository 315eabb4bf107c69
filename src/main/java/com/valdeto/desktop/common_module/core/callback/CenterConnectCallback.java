/*
 * A single no-argument notification, onCenterConnect, for implementers of this listener.
 */
package com.valdeto.desktop.common_module.core.callback;

public interface CenterConnectCallback {
    void onCenterConnect();
}
