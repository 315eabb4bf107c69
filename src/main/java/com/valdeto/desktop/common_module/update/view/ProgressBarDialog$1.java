package com.valdeto.desktop.common_module.update.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressBarDialog$1 implements DialogInterface.OnKeyListener {
    public ProgressBarDialog dialog;

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Acts once per back press, on key-down only, and only when a callback is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && ProgressBarDialog.getCallback(dialog) != null) {
            ProgressBarDialog.getCallback(dialog).finishApp();
        }
        // Returns false so the key event still reaches the dialog's normal handling.
        return false;
    }
}
