// Stand-in for the WebRTC Android library (org.webrtc), which no registry here serves and whose native side needs a device.
package org.webrtc;

import app.webrtc.bridge.NetworkObserverBridge;

/** Watches the device's network interfaces and tells its observer of changes. */
public interface NetworkChangeDetector {
    enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_ETHERNET,
        CONNECTION_WIFI,
        CONNECTION_5G,
        CONNECTION_4G,
        CONNECTION_3G,
        CONNECTION_2G,
        CONNECTION_UNKNOWN_CELLULAR,
        CONNECTION_BLUETOOTH,
        CONNECTION_VPN,
        CONNECTION_NONE
    }

    abstract class Observer {
        public abstract void onConnectionTypeChanged(ConnectionType newConnectionType);

        public String getNetworkName() {
            return NetworkObserverBridge.getNetworkName(this);
        }
    }

    ConnectionType getCurrentConnectionType();

    void destroy();
}
