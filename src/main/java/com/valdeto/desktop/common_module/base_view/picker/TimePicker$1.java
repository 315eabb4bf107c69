package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

/**
 * Click handler that closes the picker without confirming.
 */
public class TimePicker$1 implements View.OnClickListener {
    public TimePicker picker;

    public TimePicker$1() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        picker.hide();
    }
}
