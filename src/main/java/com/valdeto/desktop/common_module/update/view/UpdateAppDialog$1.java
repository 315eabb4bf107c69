package com.valdeto.desktop.common_module.update.view;

import android.view.View;

public class UpdateAppDialog$1 implements View.OnClickListener {
    public UpdateAppDialog dialog;

    @Override
    public void onClick(View view) {
        // Closes the inner dialog that dismiss would also close.
        UpdateAppDialog.getDialog(dialog).dismiss();
    }
}
