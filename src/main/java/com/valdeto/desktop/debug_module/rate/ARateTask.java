/*
 * Base for periodic sampling tasks: a name, used as the scheduling key, and a callback that
 * receives each computed rate.
 */
package com.valdeto.desktop.debug_module.rate;

public abstract class ARateTask implements Runnable {
    public String name;
    public RateCallback callback;

    public String getName() {
        return name;
    }

    public RateCallback getCallback() {
        return callback;
    }
}
