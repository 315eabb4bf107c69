/*
 * Reports whether external storage is mounted, comparing the state string with MEDIA_MOUNTED
 * ignoring case and answering false if the query throws.
 */
package com.valdeto.todesk.module_utils;

import android.os.Environment;

public class StorageUtils {


    public static boolean isExternalStorageMounted() {
        try {
            String gestureState = Environment.getExternalStorageState();
            return gestureState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
