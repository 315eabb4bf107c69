/*
 * Callback fired with no arguments when the first frame arrives.
 */
package com.valdeto.zulerengine;

public interface FirstFrameArrivedCallback {
    public void onFirstFrameArrived();
}
