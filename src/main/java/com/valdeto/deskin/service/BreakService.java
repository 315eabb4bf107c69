/*
 * Runs a repeating tick: each intent handled calls startTicking, which posts tickRunnable on a
 * shared static Handler. The runnable calls the static updateListener if one is set and reposts
 * itself every 10 seconds. The handler and listener are static, so any code can set the listener
 * or restart the ticking. onDestroy clears the handler so a later start creates a new one.
 */
package com.valdeto.deskin.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.valdeto.desktop.common_module.utils.LogX;

public class BreakService extends IntentService {
    public boolean running = true;

    public static Handler handler;

    public static Update updateListener;

    public BreakService() {
        super(BreakService.class.getSimpleName());
    }

    public static Update getUpdateListener() {
        return updateListener;
    }

    public interface Update {
        void update();
    }

    /**
     * Reposts itself after 10 * 1000 ms = 10 s; the listener is checked on every tick, so it can
     * be set or cleared between ticks.
     */
    public static Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (getUpdateListener() != null) {
                getUpdateListener().update();
            }
            handler.postDelayed(this, 10 * 1000);
        }
    };

    public class MyBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        // Returns a new empty Binder that exposes no methods to clients.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.info("BreakService onDestroy");
        // Clears the static handler so the next startTicking builds a fresh Handler instead of
        // reusing this one.
        handler = null;
        stopForeground(true);
    }

    /**
     * 公共接口 供外部调用开启循环刷新
     */
    public static void startTicking() {
        // The first call creates a Handler bound to the calling thread's Looper. Later calls
        // remove any pending tick before reposting, so only one tick chain runs at a time.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(tickRunnable);
        }
        // The first tick runs 100 ms after the start, and later ticks follow every 10 s.
        handler.postDelayed(tickRunnable, 100);
    }

    @Override public void onHandleIntent(Intent intent) {
        // Any exception from starting the ticks is logged and not rethrown, so the service carries
        // on.
        try {
            startTicking();
        } catch (Exception e) {
            LogX.errorWithException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
