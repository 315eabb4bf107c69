/*
 * Callback receiving an error message string and an integer error code.
 */
package com.valdeto.muses.nativePort;

public interface OnErrorCallBack {
    void onErrorCallBack(String musesErr, int errorcode);
}
