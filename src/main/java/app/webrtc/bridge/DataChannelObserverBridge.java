/*
 * Static targets, called from native code, for data-channel buffered-amount and state events; both
 * bodies are empty and nothing reaches the given observer.
 */
package app.webrtc.bridge;

import org.webrtc.CalledByNative;
import org.webrtc.DataChannel;

public final class DataChannelObserverBridge {

  @CalledByNative("Observer")
  public static void onBufferedAmountChange(DataChannel.Observer observer, int previousAmount) {
  }

  @CalledByNative("Observer")
  public static void onStateChange(DataChannel.Observer observer) {
  }

}
