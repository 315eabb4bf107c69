package com.valdeto.desktop.common_module.utils;

import android.content.DialogInterface;

public class MdDialogUtil$2 implements DialogInterface.OnClickListener{

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // cancel() also triggers any cancel listener before dismissing.
        dialogInterface.cancel();
    }
}
