/*
 * In-process event bus that keeps, for each listener, the set of topics it subscribed to.
 * subscribe merges topics into that set. send scans every listener and hands each match's callback
 * to ThreadUtils.runOnMainThread. unsubscribe drops a listener with all its topics, and listeners
 * that are LifecycleOwners are also removed on ON_DESTROY through one shared observer.
 */
package com.valdeto.module_eventbus;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valdeto.todesk.module_utils.ThreadUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的观察者模式的Event Bus
 */
public class LocalBus implements IBus {

    public Map<OnBusEventListener, Set<String>> topicsByListener = new ConcurrentHashMap<>();

    @Override
    public void subscribe(OnBusEventListener listener, String... topics) {
        // Repeated subscribes add to the same set, and a topic given twice is kept only once.
        Set<String> listenerTopics =
                topicsByListener.computeIfAbsent(listener, k -> ConcurrentHashMap.newKeySet());
        for (String topic : topics) {
            // The per-listener set is concurrent, so concurrent subscribe and send are safe.
            listenerTopics.add(topic);
        }
        if (listener instanceof LifecycleOwner) {
            ((LifecycleOwner)listener).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public void send(String topic, @Nullable Bundle data) {
        // Matching is exact topic equality; every matching listener receives the same Bundle
        // instance.
        for(Map.Entry<OnBusEventListener, Set<String>> entry : topicsByListener.entrySet()) {
            if (entry.getValue().contains(topic)) {
                ThreadUtils.runOnMainThread(() -> entry.getKey().onBusEvent(topic, data));
            }
        }
    }

    @Override
    public void unsubscribe(OnBusEventListener listener) {
        // Removes all the listener's topics at once; an unknown listener changes nothing.
        topicsByListener.remove(listener);
    }
    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                if (topicsByListener.containsKey(source))
                    topicsByListener.remove(source);
            }
        }
    };
}
