package com.garvilix.prism.monitor;

import android.util.Log;

import com.garvilix.prism.monitor.model.EventData;

/**
 * Receives the monitored events of the app (page visibility and the like) and writes each to the
 * log as it is reported.
 */
public class PrismMonitor {
    private static final String TAG = "PrismMonitor";
    private static volatile PrismMonitor instance;

    public static PrismMonitor getInstance() {
        if (instance == null) {
            synchronized (PrismMonitor.class) {
                if (instance == null) {
                    instance = new PrismMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * A null event is ignored.
     */
    public void report(EventData eventData) {
        if (eventData == null) {
            return;
        }
        Log.i(TAG, "report " + eventData);
    }
}
