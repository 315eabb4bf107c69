/*
 * Keeps a single listener in a lazily created shared instance, built with double-checked locking.
 * MonitorActivityLifecycle calls that listener with each activity as it resumes. Setting a
 * listener replaces the previous one, and null means no one is notified.
 */
package com.valdeto.desktop.common_module.base_activity;

import android.app.Activity;

/**
 * 顶层activity管理
 */
public class TopActivityManager
{
    public static TopActivityManager instance = null;
    public Object lock = new Object();
    public OnActivityLifecycle listener;


    public static TopActivityManager getInstance()
    {
        if (instance == null)
        {
            synchronized (TopActivityManager.class)
            {
                if (instance == null)
                {
                    instance = new TopActivityManager();
                }
            }
        }
        return instance;
    }

    public OnActivityLifecycle getListener()
    {
        return listener;
    }

    public void setListener(OnActivityLifecycle listener)
    {
        this.listener = listener;
    }

    public interface OnActivityLifecycle
    {
        void onTopActivityChanged(Activity topActivity);
    }
}
