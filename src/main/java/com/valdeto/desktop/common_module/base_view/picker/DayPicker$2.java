package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

public class DayPicker$2 implements View.OnClickListener {
    public DayPicker picker;

    @Override
    public void onClick(View v) {
        // Cancel only closes the popup.
        picker.dismissPopup();
    }
}
