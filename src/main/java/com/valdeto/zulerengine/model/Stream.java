/*
 * A plain data object for one stream's flags, label, owner and mode, filled through its public
 * fields.
 */
package com.valdeto.zulerengine.model;

import android.util.Log;

public class Stream {
    public long id; // streamid
    public boolean audio;
    public boolean video;
    public boolean data;
    public String label;
    public boolean screen;
    public boolean p2p; // 是否是p2p
    public String username;
    public int mode;

    /**
     * Logs each field as a separate debug line under the tag "Stream", in the same order that
     * toString uses.
     */
    public void print() {
        Log.d("Stream", "\tid: " + Long.toString(this.id));
        Log.d("Stream", "\taudio: " + Boolean.toString(this.audio));
        Log.d("Stream", "\tvideo: " + Boolean.toString(this.video));
        Log.d("Stream", "\tdata: " + Boolean.toString(this.data));
        Log.d("Stream", "\tlabel: " + this.label);
        Log.d("Stream", "\tscreen: " + Boolean.toString(this.screen));
        Log.d("Stream", "\tp2p: " + Boolean.toString(this.p2p));
        Log.d("Stream", "\tmode: " + Integer.toString(this.mode));
        Log.d("Stream", "\tusername: " + this.username);
    }

    @Override
    public String toString() {
        // Joins the fields into one line separated by tabs, with no newline, so
        // RoomSetting.toString can put each stream on a line of its own. For id 5 with audio on,
        // it begins "\tid: 5\taudio: true".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\tid: " + Long.toString(this.id));
        stringBuilder.append("\taudio: " + Boolean.toString(this.audio));
        stringBuilder.append("\tvideo: " + Boolean.toString(this.video));
        stringBuilder.append("\tdata: " + Boolean.toString(this.data));
        stringBuilder.append("\tlabel: " + this.label);
        stringBuilder.append("\tscreen: " + Boolean.toString(this.screen));
        stringBuilder.append("\tp2p: " + Boolean.toString(this.p2p));
        stringBuilder.append("\tmode: " + Integer.toString(this.mode));
        stringBuilder.append("\tusername: " + this.username);
        return stringBuilder.toString();
    }
}
