/*
 * Plain mutable holder for a screen-cast stream's state, with the same fields as the camera
 * constants but no singleton and no frame handling.
 */
package com.valdeto.desktop.common_module.config;

import com.valdeto.desktop.common_module.utils.FrameArrivedCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class CastScreenShowConstant {
    public boolean ready = false;

    public int streamId = -1;

    public int clientType;
    public long lastFrameTime=0;

    public long lastFrameEnd=0;
    public int retryCount = 0;

    public boolean running = false;


    public HashMap<Integer, Boolean> keyStates = new HashMap<>();
    public HashMap<Integer, Boolean> channelStates = new HashMap<>();

    /**
     * Starts empty, and nothing in this class fills or drains it.
     */
    public AtomicReference<YuvData> pendingFrame = new AtomicReference<>(null);

    public FrameArrivedCallback frameCallback = null;

    public String controlId = "";

    public String videoSourceId = "";

    public boolean paused = false;

    public byte[] yPlane = null;

    public byte[] uPlane = null;

    public byte[] vPlane = null;



    public CastScreenShowConstant() {
        initDefaults();
    }

    /**
     * final because the constructor calls it; it sets client type 1.
     */
    public final void initDefaults() {
        setClientType(1);
    }



    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

}
