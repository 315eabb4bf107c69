package com.valdeto.desktop.debug_module.rate;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;

public class RateMonitor {

    /**
     * Scheduled futures keyed by task name.
     */
    public final HashMap<String, ScheduledFuture<?>> tasks = new HashMap<>();

    public static final RateMonitor instance = new RateMonitor();

}
