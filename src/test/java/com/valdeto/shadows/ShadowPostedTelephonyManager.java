package com.valdeto.shadows;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * On a device the first call-state callback after listen() comes later, posted to the listener's
 * looper; Robolectric calls it inside listen(). Posted here as the device does, so a listener
 * registered while its owner is still being built (VoipUIProcessor) does not re-enter it.
 */
@Implements(TelephonyManager.class)
public class ShadowPostedTelephonyManager extends ShadowTelephonyManager {
    @Override
    protected void initListener(PhoneStateListener listener, int flags) {
        new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
    }
}
