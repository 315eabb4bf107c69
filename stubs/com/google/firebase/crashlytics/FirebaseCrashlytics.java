// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics; not served
// by any registry here). No crash reports are collected or sent: log lines go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message == null ? "null" : message);
    }
}
