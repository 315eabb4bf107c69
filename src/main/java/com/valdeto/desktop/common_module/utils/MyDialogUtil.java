/*
 * Builds a loading dialog through DialogUtil with a line-spin indicator and makes it
 * non-cancellable, so the back key can't dismiss it.
 */
package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.app.Dialog;

public class MyDialogUtil {
    /**
     * 获取一个loading中的dialog
     */
    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = DialogUtil.createLoadingDialog(activity, "LineSpinFadeLoaderIndicator", "","common_loading");
        dialog.setCancelable(false);
        return dialog;
    }
}
