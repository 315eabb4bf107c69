/*
 * Main-thread helpers built on one shared main-looper Handler in LazyHolder: they run work inline
 * or post it, delay it, and remove pending posts.
 */
package com.valdeto.todesk.module_utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void removeFromMainThread(Runnable runnable) {
        // Removes only posts of this same Runnable instance made through the LazyHolder handler.
        LazyHolder.getMainHandler().removeCallbacks(runnable);
    }

    /**
     * Argument order differs from postDelayedOnMainThread, which it forwards to.
     */
    public static void runDelayedOnMainThread(long delayMillis, Runnable runnable) {
        ThreadUtils.postDelayedOnMainThread(runnable, delayMillis);
    }


    public static class LazyHolder {
        public static Handler mainHandler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return mainHandler;
        }
    }


    public static void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs synchronously before this returns; elsewhere it
        // runs later.
        if (isMainThread()) {
            r.run();
        } else {
            LazyHolder.getMainHandler().post(r);
        }
    }


    public static void postDelayedOnMainThread(Runnable r, long delayMillis) {
        LazyHolder.getMainHandler().postDelayed(r, delayMillis);
    }
}
