/*
 * Returns an empty name for every observer without querying it.
 */
package app.webrtc.bridge;

import org.webrtc.NetworkChangeDetector;

public final class NetworkObserverBridge {

  public static String getNetworkName(NetworkChangeDetector.Observer observer /* instance */) {
    return "";
  }

}
