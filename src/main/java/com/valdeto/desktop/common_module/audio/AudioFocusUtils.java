/*
 * Reference-counts transient audio focus for the whole app through a lazily created singleton. The
 * first requestFocus asks the system AudioManager for transient music-stream focus, and later
 * requests only raise the count. releaseFocus lowers the count and abandons focus only once it
 * falls to zero or below. Both methods run under one lock so count changes and system calls stay
 * paired. Both return -1 without touching the count when no app context or audio service exists.
 */
package com.valdeto.desktop.common_module.audio;

import android.content.Context;
import android.media.AudioManager;

import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioFocusUtils {
    public static AudioFocusUtils instance;
    public final String tag = "AudioFocusUtils";

    public AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Kept only to log the previous state; focus changes trigger no pause or resume here.
        public int lastFocusChange = android.media.AudioManager.AUDIOFOCUS_NONE;
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogX.i(tag, "onAudioFocusChange focusChange=" + focusChange + ",previous State=" + lastFocusChange);
            lastFocusChange = focusChange;
        }
    };
    public final AtomicInteger focusCount = new AtomicInteger(0);
    public Object lock = new Object();

    public static AudioFocusUtils getInstance() {
        synchronized (AudioFocusUtils.class) {
            if (instance == null) {
                instance = new AudioFocusUtils();
            }
            return instance;
        }
    }

    public int releaseFocus() {
        synchronized (lock) {
            AudioManager audioManager = getAudioManager();
            if (audioManager == null) {
                return -1;
            }

            int now = focusCount.decrementAndGet(); //计数减一
            if (now > 0) return 0;
            // Resetting stops extra releases from driving the count negative, so the next request
            // still reaches the system: counts 1 to 0 or 0 to -1 both end at 0.
            focusCount.set(0);
            int result = audioManager.abandonAudioFocus(focusChangeListener);
            return result;
        }


    }

    public final AudioManager getAudioManager() {
        if (BaseAppUtil.getAppContext() == null) return null;
        Object obj = BaseAppUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (obj == null) return null;
        return (AudioManager) obj;
    }

    public int requestFocus() {
        synchronized (lock) {
            AudioManager audioManager = getAudioManager();
            if (audioManager == null) {
                return -1;
            }
            int now = focusCount.incrementAndGet();
            if (now > 1) return 0;
            int result =
                    audioManager.requestAudioFocus(focusChangeListener, android.media.AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return result;
        }
    }
}
