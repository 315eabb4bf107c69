package com.valdeto.desktop.debug_module.rate;

public class RateMonitorManager {
    /**
     * Task names for the four rate monitors.
     */
    public final String fpsKey = "FPS";
    public final String bitKey = "BIT";
    public final String netControlKey = "NET_CONTROL";
    public final String netControlledKey = "NET_CONTROLLED";
}
