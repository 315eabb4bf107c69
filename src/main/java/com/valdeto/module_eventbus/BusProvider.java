/*
 * Supplies one process-wide IBus, creating a LocalBus lazily under double-checked locking;
 * volatile publishes it safely to other threads.
 */
package com.valdeto.module_eventbus;

public class BusProvider {

    public static volatile IBus instance;

    public static IBus getInstance() {
        if (null == instance) {
            synchronized (BusProvider.class) {
                if (null == instance) {
                    instance = new LocalBus();
                }
            }
        }
        return instance;
    }

    /**
     * The same bus as getInstance.
     */
    public static IBus getBus() {
        return getInstance();
    }
}
