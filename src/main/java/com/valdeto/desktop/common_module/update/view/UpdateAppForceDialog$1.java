package com.valdeto.desktop.common_module.update.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class UpdateAppForceDialog$1 implements DialogInterface.OnKeyListener {
    public UpdateAppForceDialog dialog;

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Back key-down with a callback set ends the app, since the update cannot be skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && UpdateAppForceDialog.getCallback(dialog) != null) {
            UpdateAppForceDialog.getCallback(dialog).finishApp();
        }
        // False leaves the event unconsumed, so default back handling also runs.
        return false;
    }
}
