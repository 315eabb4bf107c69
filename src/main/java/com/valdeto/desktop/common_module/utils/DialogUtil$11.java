package com.valdeto.desktop.common_module.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog. dialog must be set before the first click.
 */
public class DialogUtil$11 implements View.OnClickListener {
    public Dialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
