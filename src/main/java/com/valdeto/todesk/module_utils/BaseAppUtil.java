/*
 * Keeps app-wide activity state: initLifecycle stores the application context and registers a
 * callback that records the last resumed activity, the resumed activities, the created ones and a
 * background flag. getTopActivity, isDebug and the list getters see this state only after
 * initLifecycle has run, and both lists are guarded by synchronizing on the list objects
 * themselves. appBackground is a separate flag changed only through setAppBackground, not by the
 * lifecycle callbacks.
 */
package com.valdeto.todesk.module_utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseAppUtil {
    /**
     * Defaults to false and is read by isAppBackground; it is not tied to appInBackground.
     */
    public static boolean appBackground;

    /**
     * Written by the foreground and background hooks in initLifecycle; returns the value it
     * stored.
     */
    public static boolean setAppInBackground(boolean appInBackground) {
        BaseAppUtil.appInBackground = appInBackground;
        return appInBackground;
    }

    // true while no activity is started
    public static boolean appInBackground = true;

    public static Activity setLastActivity(Activity lastActivity) {
        BaseAppUtil.lastActivity = lastActivity;
        return lastActivity;
    }

    /**
     * Most recently resumed activity; it is kept after that activity pauses, which lets
     * getTopActivity fall back to it.
     */
    public static Activity lastActivity;
    public final static List<Activity> resumedActivities = new ArrayList<>();
    /**
     * Raw-typed but holds activities in creation order; getActivityStack, getActivityList and
     * getAliveActivityList all return this same list.
     */
    public final static List<Activity> activityStack = new ArrayList();

    public static List getResumedActivities() {
        return resumedActivities;
    }

    public static List getActivityStack() {
        return activityStack;
    }

    public static List<Activity> getActivityList() {
        return activityStack;
    }

    public static Context appContext;


    public static final Context getAppContext() {
        return appContext;
    }

    public static final Context getContext() {
        return appContext;
    }

    /**
     * The created, not yet destroyed activities (the same list as getActivityStack); lock on it to
     * read it.
     */
    public static List<Activity> getAliveActivityList() {
        return activityStack;
    }

    /**
     * Whether the app runs as a debuggable build.
     */
    public static boolean isDebug() {
        // False before initLifecycle has set appContext.
        return appContext != null
                && (appContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    public static final Activity getTopActivity() {
        Activity activity = null;
        // Same monitor the lifecycle callbacks lock, so the size check and get see one consistent
        // list.
        synchronized (resumedActivities) {
            if (!resumedActivities.isEmpty()) {
                // The last element is the most recently resumed activity that has not paused.
                activity = resumedActivities.get(resumedActivities.size() - 1);
            }
        }
        // Example: A resumes then pauses, leaving the list empty, so A is still returned through
        // lastActivity.
        if (activity == null) {
            // 回退到最后一个resume的activity
            activity = lastActivity;
        }
        return activity;
    }

    public static void initLifecycle(Application app) {
        appContext = app;
        app.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
            @Override
            public void onResume(Activity activity) {
                setLastActivity(activity);
                // getResumedActivities returns the list object itself, so this lock matches the
                // one in getTopActivity.
                synchronized (getResumedActivities()) {
                    getResumedActivities().add(activity);
                }
            }

            @Override
            public void onPause(Activity activity) {
                synchronized (getResumedActivities()) {
                    getResumedActivities().remove(activity);
                }
            }


            @Override
            public void onDestroy(Activity activity) {
                synchronized (getActivityStack()) {
                    getActivityStack().remove(activity);
                }
            }

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                synchronized (getActivityStack()) {
                    getActivityStack().add(activity);
                }
            }

            @Override
            public void onAllActivitiesDestroyed() {
                // Cleared so the last destroyed activity is not retained; while others are alive,
                // the newest of them takes its place.
                synchronized (getActivityStack()) {
                    // The base class calls this after a destroy when no started activity remains,
                    // so stopped but undestroyed activities may still be in the stack.
                    if (getActivityStack().isEmpty()) {
                        setLastActivity(null);
                    } else if (!getActivityStack().contains(lastActivity)) {
                        setLastActivity(activityStack.get(activityStack.size() - 1));
                    }
                }
            }


            @Override
            public void onEnterForeground() {
                setAppInBackground(false);
            }

            @Override
            public void onEnterBackground() {
                setAppInBackground(true);
            }
        });
    }

    /**
     * Registers the shared NetworkReceiver against the application context, which also records the
     * current connectivity.
     */
    public static void initNetworkReceiver(Application app) {
        NetworkReceiver.getInstance().register(app);
    }




    public static final boolean isAppBackground() {
        return appBackground;
    }

    public static void setAppBackground(boolean isBg) {
        appBackground = isBg;
    }


}
