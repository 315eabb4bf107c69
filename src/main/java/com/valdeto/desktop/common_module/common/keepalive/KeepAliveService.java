/*
 * Keeps a service running behind a low-importance notification. On Android 8.0 and later, onCreate
 * builds the channel and notification, and both onCreate and onStartCommand promote the service to
 * the foreground; below 8.0 no notification is built and it runs as a plain started service.
 * listenForSessions turns two bus topics into start and stop calls, and stopping leads to
 * onDestroy, which leaves the foreground and removes the notification.
 */
package com.valdeto.desktop.common_module.common.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.utils.AppUtil;
import com.valdeto.module_eventbus.BusProvider;
import com.valdeto.module_eventbus.IBus;

/**
 * 常驻后台服务
 */
public class KeepAliveService extends Service {
    /**已经创建好的通知对象*/
    private Notification notification;

    /**
     * Uses notification id 2; it does nothing below Android 8.0, where no notification is built,
     * or after onDestroy has cleared the field.
     */
    private void startNotification() {
        //8.0适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //使Service前台化
            if(notification != null){
                startForeground(2, notification);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new MyBinder whose getService hands back this same instance, which
        // works only for clients in the same process.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public KeepAliveService getService() {
            return KeepAliveService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //8.0适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置NotificationChannel唯一ID
            String CHANNEL_ONE_ID = AppUtil.appModel.getPackageName();
            //设置NotificationChannel名字
            String CHANNEL_ONE_NAME = "My Background Service";
            // The package name is the channel ID, so every onCreate registers the same channel
            // rather than adding another.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            //构建通知对象
            notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .setSmallIcon(3 == EnumClientType.Client_ToB.getType() ? R.drawable.ic_logo_b : R.drawable.ic_logo3)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(getString(R.string.str_todesk_service_alive))
                    .build();
        }
        // Runs in onCreate, before the first onStartCommand, because a service started with
        // startForegroundService must call startForeground promptly.
        startNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so any later startNotification call does nothing.
        this.notification = null;
        stopForeground(true);// 关闭前台服务，同时清除通知
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request repeats startForeground with the same id, so it updates one
        // notification rather than adding one.
        startNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /** Sent on the bus when a remote session starts and ends: the service runs while one is open. */
    public static final String BUS_OPEN = "bus_event_open_keep_alive";
    public static final String BUS_CLOSE = "bus_event_close_keep_alive";

    /**
     * Starts the service on BUS_OPEN and stops it on BUS_CLOSE, for the life of the process.
     */
    public static void listenForSessions(final Context context) {
        // The listener lives as long as the process, so it keeps the application context rather
        // than a possibly short-lived Activity.
        final Context app = context.getApplicationContext();
        BusProvider.getInstance().subscribe(new IBus.OnBusEventListener() {
            @Override
            public void onBusEvent(String topic, android.os.Bundle data) {
                Intent intent = new Intent(app, KeepAliveService.class);
                try {
                    if (BUS_OPEN.equals(topic)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            app.startForegroundService(intent);
                        } else {
                            app.startService(intent);
                        }
                    } else if (BUS_CLOSE.equals(topic)) {
                        // stopService ends the service however many BUS_OPEN events started it,
                        // but a client still bound through onBind keeps it alive until it unbinds.
                        app.stopService(intent);
                    }
                } catch (RuntimeException e) {
                    // Android 12+ refuses foreground starts from the background; the session goes on.
                }
            }
        }, BUS_OPEN, BUS_CLOSE);
    }
}
