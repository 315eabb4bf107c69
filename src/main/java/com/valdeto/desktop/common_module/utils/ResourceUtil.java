/*
 * Resource helpers that read dimensions, raw files and layouts, most of them through the
 * BaseApplication instance rather than a caller's context.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valdeto.desktop.common_module.common.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {
    /**
     * Converts to dp by way of the pixel size, which getDimensionPixelSize rounds, so the result
     * carries that rounding.
     */
    public static float getDimensionDp(int dimenId) {
        int pxOffset = ResourceUtil.getDimensionPixelSize(dimenId);
        return ScreenUtil.pxToDp(BaseApplication.getInstance(), pxOffset);
    }

    public static int getDimensionPixelSize(int dimenId) {
        return BaseApplication.getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    public static String readRawResource(Context c, int resourceID) throws IOException {
        InputStream inputStream = c.getResources().openRawResource(resourceID);
        // Hands reading the whole stream as a string to StreamUtil; an unknown resource id throws
        // from openRawResource before that.
        return StreamUtil.readToString(inputStream);
    }

    /**
     * 加载布局
     * @param resourceID 布局文件ID
     * @param root 父布局
     */
    public static View inflateLayout(int resourceID, @Nullable ViewGroup root) {

        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance());
        // attachToRoot is false, so root only supplies layout parameters and the view comes back
        // unattached; the application context means the app theme applies, not an activity's.
        View viewGroup = inflater.inflate(resourceID, root, false);
        return viewGroup;
    }
}
