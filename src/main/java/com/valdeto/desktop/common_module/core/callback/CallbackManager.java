/*
 * Keeps at most one Callback per String tag in a single shared static map. Adding under a tag
 * already in use first removes the old callback and runs its onRelease.
 */
package com.valdeto.desktop.common_module.core.callback;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static Map<String, Callback> mCallbacks = new HashMap<>();

    public static void addCallback(String tag, Callback callback) {
        // A null callback is ignored and leaves any existing entry for the tag in place.
        if (callback == null) {
            return;
        }
        releaseCallback(tag);
        callback.setTag(tag);
        mCallbacks.put(tag, callback);
    }

    public static Callback getCallback(String tag) {
        return mCallbacks.get(tag);
    }

    public static void releaseCallback(String tag) {
        Callback callback = mCallbacks.remove(tag);
        if (callback != null) {
            callback.onRelease();
        }
    }

}
