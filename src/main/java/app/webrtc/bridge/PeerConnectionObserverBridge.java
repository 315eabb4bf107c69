/*
 * Static counterparts, called from native code, for peer connection observer events: connection
 * and ICE connection state changes, added and removed tracks, new transceivers, ICE candidate
 * errors and selected candidate pair changes. Every method has an empty body, so none of these
 * events is forwarded to the observer given as the first argument. No method returns a value or
 * changes any state, so call order between them has no effect.
 */
package app.webrtc.bridge;

import org.webrtc.CalledByNative;
import org.webrtc.CandidatePairChangeEvent;
import org.webrtc.IceCandidateErrorEvent;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;

public final class PeerConnectionObserverBridge {

  @CalledByNative("Observer")
  public static void onConnectionChange(PeerConnection.Observer observer /* instance */, PeerConnection.PeerConnectionState state) {
  }

  @CalledByNative("Observer")
  public static void onTrack(PeerConnection.Observer observer /* instance */, RtpTransceiver transceiver) {
  }

  @CalledByNative("Observer")
  public static void onIceCandidateError(PeerConnection.Observer observer /* instance */, IceCandidateErrorEvent event) {
  }

  /**
   * The receiver and the media stream array are accepted but not read.
   */
  @CalledByNative("Observer")
  public static void onAddTrack(PeerConnection.Observer observer /* instance */, RtpReceiver receiver, MediaStream[] mediaStreams) {
  }

  @CalledByNative("Observer")
  public static void onRemoveTrack(PeerConnection.Observer observer, RtpReceiver receiver) {
  }

  @CalledByNative("Observer")
  public static void onSelectedCandidatePairChange(PeerConnection.Observer observer, CandidatePairChangeEvent event) {
  }

  @CalledByNative("Observer")
  public static void onIceConnectionChange(PeerConnection.Observer observer, PeerConnection.IceConnectionState newState) {
  }

}
