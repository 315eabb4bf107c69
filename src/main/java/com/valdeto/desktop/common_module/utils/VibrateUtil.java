/*
 * Starts one fixed-length vibration through the Vibrator system service taken from the given
 * context.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    public static void vibrate(Context mContext) {
        Vibrator vib = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);  //震动200ms
        vib.vibrate(200);
    }


}
