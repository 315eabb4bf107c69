package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

/**
 * Click handler that closes the picker without confirming.
 */
public class XPicker$2 implements View.OnClickListener {
    public XPicker picker;

    XPicker$2() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        picker.hide();
    }
}
