package com.valdeto.desktop.common_module.utils;

import android.content.DialogInterface;

public class MdDialogUtil$1 implements DialogInterface.OnClickListener{

    /**
     * A null callback makes the click do nothing.
     */
    public MdDialogUtil.CustomDialogInterface customDialogCallback;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (customDialogCallback != null) {
            customDialogCallback.onNegative();
        }
    }
}
