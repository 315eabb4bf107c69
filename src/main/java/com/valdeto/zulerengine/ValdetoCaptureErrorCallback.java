/*
 * Callback through which capture code reports an error message.
 */
package com.valdeto.zulerengine;

public interface ValdetoCaptureErrorCallback {
    void onError(String errorMsg);
}
