// Stand-in for com.google.firebase.crashlytics.internal.metadata.UserMetadata (firebase-crashlytics;
// not served by any registry here): the user id and custom keys that would go with a crash report.
// Nothing in this build sets them; only clearing is called.
package com.google.firebase.crashlytics.internal.metadata;

import java.util.HashMap;
import java.util.Map;

public class UserMetadata {
    private final SerializeableKeysMap customKeys = new SerializeableKeysMap();
    private String userId;

    /** Forgets the user id and the custom keys. */
    public synchronized void clear() {
        userId = null;
        customKeys.clear();
    }

    /** Key/value pairs attached to crash reports. */
    public static class SerializeableKeysMap {
        private final Map<String, String> keys = new HashMap<>();

        /** Forgets every key. */
        public synchronized void clear() {
            keys.clear();
        }
    }
}
