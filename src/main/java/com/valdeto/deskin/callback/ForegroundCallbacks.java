/*
 * Tracks whether the app is in the foreground from activity resume and pause events, and notifies
 * registered listeners on each transition. A resume after a background state fires
 * onBecameForeground at once. A pause schedules a check 600 ms later that fires onBecameBackground
 * only if no activity resumed meanwhile, so moving between activities reports nothing. get creates
 * and registers the single instance on first call.
 */
package com.valdeto.deskin.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        public void onBecameBackground();

        public void onBecameForeground();
    }

    public static ForegroundCallbacks instance;

    /**
     * Set on resume and cleared only by the delayed check when it reports background.
     */
    public boolean resumed = false;

    /**
     * True from a pause until the next resume; starts true.
     */
    public boolean paused = true;

    /**
     * Bound to the looper of the thread that constructs the instance.
     */
    public Handler handler = new Handler();

    /**
     * Copy-on-write lets listeners be added while a notification loop is iterating.
     */
    public List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public Runnable backgroundCheck;

    public static ForegroundCallbacks get(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Example: on the first resume resumed is false, so wasBackground is true and listeners
        // hear foreground; a second activity resuming within 600 ms of a pause finds resumed still
        // true and notifies nothing.
        boolean wasBackground = !resumed;
        resumed = true;

        if (backgroundCheck != null) {
            // Cancels the background check left pending by the previous pause.
            handler.removeCallbacks(backgroundCheck);
        }

        if (wasBackground) {
            for (Listener l : listeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception e) {
                    Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        // The 600 ms delay gives the next activity time to resume, and that resume removes this
        // runnable.
        handler.postDelayed(backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again because a resume may have run after the check was
                // posted.
                if (resumed && paused) {
                    resumed = false;
                    for (Listener l : listeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception e) {
                            Log.i("ForegroundCallbacks", String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }, 600);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
