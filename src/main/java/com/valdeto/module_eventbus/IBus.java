package com.valdeto.module_eventbus;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * event bus接口
 */
public interface IBus {
    /**
     * Receives every event for topics the listener subscribed to; data is null when the sender
     * passed none.
     */
    interface OnBusEventListener {
        void onBusEvent(String topic, @Nullable Bundle data);
    }

    /**
     * 订阅主题
     *
     * @param listener 事件监听
     * @param topics     主题列表
     */
    void subscribe(OnBusEventListener listener, String... topics);

    /**
     * 发布事件
     * @param topic  主题
     */
    void send(String topic, @Nullable Bundle data);

    /**
     * 取消订阅
     */
    void unsubscribe(OnBusEventListener listener);

    /**
     * Same as send.
     */
    default void post(String topic, @Nullable Bundle data) {
        send(topic, data);
    }

    /**
     * Same as subscribe.
     */
    default void register(OnBusEventListener listener, String... topics) {
        subscribe(listener, topics);
    }

    /**
     * Same as unsubscribe.
     */
    default void unregister(OnBusEventListener listener) {
        unsubscribe(listener);
    }
}
