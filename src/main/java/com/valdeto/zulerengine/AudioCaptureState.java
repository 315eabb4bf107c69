/*
 * Audio capture states, with separate failure states for initialize and start.
 */
package com.valdeto.zulerengine;

public enum AudioCaptureState {
    IDLE,
    INITIALIZED,
    INITIALIZE_FAILED,
    STARTED,
    START_FAILED,
}
