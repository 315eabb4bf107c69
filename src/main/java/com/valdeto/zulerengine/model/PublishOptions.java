/*
 * Publishing settings whose defaults are set in the constructor: unifiedPlan and encryptTransport
 * on; p2p, forceTurn and dataTransport off; audio and video bandwidth caps of 500 and 2000.
 */
package com.valdeto.zulerengine.model;

import android.util.Log;

public class PublishOptions {

    public boolean p2p;
    public boolean forceTurn;
    public boolean unifiedPlan;
    public boolean dataTransport;
    public int maxAudioBW;
    public int maxVideoBW;
    public boolean encryptTransport;

    public PublishOptions() {
        this.p2p = false;
        this.forceTurn = false;
        this.unifiedPlan = true;
        this.dataTransport = false;
        this.maxAudioBW = 500;
        this.maxVideoBW = 2000;
        this.encryptTransport = true;
    }

    /**
     * Logs the first setting under the tag PublishOptions and all the others under Stream.
     */
    public void print() {
        Log.d("PublishOptions", "\tp2p: " + Boolean.toString(p2p));
        Log.d("Stream", "\tforceTurn: " + Boolean.toString(forceTurn));
        Log.d("Stream", "\tunifiedPlan: " + Boolean.toString(unifiedPlan));
        Log.d("Stream", "\tdataTransport: " + Boolean.toString(dataTransport));
        Log.d("Stream", "\tmaxAudioBW: " + Integer.toString(maxAudioBW));
        Log.d("Stream", "\tmaxVideoBW: " + Integer.toString(maxVideoBW));
        Log.d("Stream", "\tencryptTransport: " + Boolean.toString(encryptTransport));
    }
}
