/*
 * Event bus that carries topics as system broadcasts limited to this app's package, so a listener
 * can hear events sent from another process of the same app. Each listener owns one
 * InternalReceiver whose intent filter holds all its topics. subscribe swaps that receiver for a
 * merged one, and send broadcasts an Intent whose action is the topic and whose extras are the
 * data. The static receivers set tracks what is registered with the application context. Listeners
 * that are LifecycleOwners are unsubscribed on ON_DESTROY.
 */
package com.valdeto.module_eventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 基于系统广播的跨进程的观察者模式的Event Bus
 */
public class BroadcastBus implements IBus {

    /**
     * Adapts one broadcast receiver to one listener; actions keeps the topics it was built with,
     * so a later subscribe can carry them over.
     */
    public static class InternalReceiver extends BroadcastReceiver {
        public ArrayList<String> actions = new ArrayList<>();
        public OnBusEventListener listener;

        public InternalReceiver(OnBusEventListener listener) {
            this.listener = listener;
        }

        public void addAction(String action) {
            actions.add(action);
        }

        /**
         * Called after the receiver is unregistered; drops the listener reference and empties the
         * topic list.
         */
        public void release() {
            this.listener = null;
            actions.clear();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored; the listener gets the action as topic and the
            // extras, which are null when send was given no data.
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                listener.onBusEvent(intent.getAction(), intent.getExtras());
            }
        }
    }

    /**
     * Holds one active receiver per listener; it is guarded only by the synchronized subscribe and
     * unsubscribe.
     */
    public Map<OnBusEventListener, InternalReceiver> receiverMap = new HashMap<>();

    /**
     * Shared by every BroadcastBus instance and static caller; membership decides whether register
     * and unregister reach the Context, so these helpers never register a receiver twice.
     */
    public static final Set<BroadcastReceiver> receivers = new CopyOnWriteArraySet<>();

    public static final void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (!receivers.contains(broadcastReceiver)) {
            receivers.add(broadcastReceiver);
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it; with no handler passed, onReceive runs on the main thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BaseAppUtil.getAppContext().registerReceiver(broadcastReceiver, intentFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                BaseAppUtil.getAppContext().registerReceiver(broadcastReceiver, intentFilter, null, null);
            }
        }
    }
    public static final void unregisterAppReceiver(BroadcastReceiver broadcastReceiver) {
        // An unknown receiver is only logged, instead of letting Context.unregisterReceiver throw
        // IllegalArgumentException.
        if (receivers.contains(broadcastReceiver)) {
            receivers.remove(broadcastReceiver);
            BaseAppUtil.getAppContext().unregisterReceiver(broadcastReceiver);
        } else {
            Log.e("BroadcastBus", broadcastReceiver  + " may has been unregistered");
        }
    }

    @Override
    public synchronized void subscribe(OnBusEventListener listener, String... topics) {

        InternalReceiver internalReceiver = null;
        IntentFilter intentFilter = new IntentFilter();

        // A fresh receiver is always built; e.g. subscribe(l, "a") then subscribe(l, "b") leaves l
        // with one receiver whose filter holds b and a.
        internalReceiver = new InternalReceiver(listener);
        for (String action : topics) {
            intentFilter.addAction(action);
            internalReceiver.addAction(action);
        }
        if (receiverMap.containsKey(listener)) {
            // 增加订阅话题，取消原来的注册
            InternalReceiver oldReceiver = receiverMap.get(listener);
            for (String action : oldReceiver.actions) {
                intentFilter.addAction(action);
                internalReceiver.addAction(action);
            }
            // The old receiver goes before the merged one is registered, so one event does not
            // reach the listener twice; a failure is printed and the merge goes on.
            try {
                unregisterAppReceiver(oldReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            oldReceiver.release();
        }
        registerAppReceiver(internalReceiver, intentFilter);
        receiverMap.put(listener, internalReceiver);
        // The shared observer lets a destroyed owner drop its subscription without an explicit
        // unsubscribe.
        if (listener instanceof LifecycleOwner) {
            ((LifecycleOwner)listener).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public void send(String topic, @Nullable Bundle data) {

        Intent intent = new Intent(topic);
        // Naming the package limits delivery to this app's own receivers.
        intent.setPackage(BaseAppUtil.getAppContext().getPackageName());
        if (null != data)
            intent.putExtras(data);
        BaseAppUtil.getAppContext().sendBroadcast(intent);
    }

    @Override
    public synchronized void unsubscribe(OnBusEventListener listener) {
        if (receiverMap.containsKey(listener)) {
            InternalReceiver receiver = receiverMap.get(listener);
            // A failed unregister is printed, but the map entry is still removed and the receiver
            // released.
            try{
                unregisterAppReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiverMap.remove(listener);
            receiver.release();
        }
    }

    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The observer detaches itself first, then unsubscribes the owner only if it is
                // also a listener.
                source.getLifecycle().removeObserver(this);
                if (source instanceof OnBusEventListener)
                    unsubscribe((OnBusEventListener) source);
            }
        }
    };
}
