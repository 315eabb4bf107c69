package com.valdeto.todesk.module_utils;

/**
 * Callbacks from NetworkReceiver are posted through a main-looper handler.
 */
public interface NetworkStateListener {
    /**
     * called in main thread
     */
    void onNetworkStateChanged(boolean isconnected);
}
