package app.webrtc.bridge.audio;

import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.WebrtcAudioSource;

public final class WebrtcAudioSourceBridge {

  /**
   * Both methods are no-ops; the source is neither attached to nor detached from the module.
   */
  public static void attachAudioSource(AudioDeviceModule audioDeviceModule, WebrtcAudioSource audioSource) {
  }

  public static void detachAudioSource(AudioDeviceModule audioDeviceModule, WebrtcAudioSource audioSource) {
  }

}
