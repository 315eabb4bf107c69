/*
 * Adapts the framework lifecycle callbacks: each final framework method calls an overridable no-op
 * hook, and the start and stop calls also track started activities by key to raise
 * onEnterForeground and onEnterBackground.
 */
package com.valdeto.todesk.module_utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class EmptyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true so the very first started activity raises onEnterForeground.
     */
    public boolean inBackground = true;
    /**
     * Keys of activities started and not yet stopped; its emptiness drives the background,
     * no-activity and all-destroyed hooks.
     */
    public Set<String> activeActivityKeys = new HashSet<>();

    public final String getActivityKey(Activity activity) {
        // Class name plus hex hash code, e.g. class Foo with hashCode 255 gives "Foo@ff"; null
        // gives "".
        return activity == null ? "" : (activity.getClass().getName() + "@" + Integer.toHexString(activity.hashCode()));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The hook runs before the key is added, so inside onStart the activity is not yet
        // counted.
        onStart(activity);
        activeActivityKeys.add(getActivityKey(activity));
        if (inBackground) {
            inBackground = false;
            onEnterForeground();
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        onResume(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        onPause(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        onStop(activity);
        activeActivityKeys.remove(getActivityKey(activity));
        // Example: with A and B started, A stopping leaves one key and nothing fires; B stopping
        // empties the set and onEnterBackground runs.
        if (activeActivityKeys.size() == 0) {
            inBackground = true;
            onEnterBackground();
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onCreate(activity, savedInstanceState);
        // Fires when an activity is created while no activity is started, e.g. at first launch.
        if (activeActivityKeys == null || activeActivityKeys.isEmpty()) {
            onNoActivitiesCreated();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        onDestroy(activity);
        // Checked after onDestroy, so it fires whenever a destroy happens while no activity is
        // started, even if other activities are still alive.
        if (activeActivityKeys.size() == 0) {
            onAllActivitiesDestroyed();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        onSaveInstanceState(activity, outState);
    }

    public void onNoActivitiesCreated() {
    }

    public void onAllActivitiesDestroyed() {

    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onEnterForeground() {

    }

    public void onEnterBackground() {

    }
}
