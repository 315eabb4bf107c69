/*
 * Data channel lifecycle states, from unknown through connecting to closed.
 */
package com.valdeto.zulerengine;

public enum DataChannelState {
    kUnknown,
    kConnecting,
    kConnected,
    kDisconnected,
    kClosing,
    kClosed,
}
