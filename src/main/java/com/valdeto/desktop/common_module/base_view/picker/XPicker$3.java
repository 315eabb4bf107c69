package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

public class XPicker$3 implements View.OnClickListener {
    public XPicker picker;

    XPicker$3() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Reports the selection before dismissing; selected stays null if the wheel never changed.
        picker.onConfirm(picker.selected, picker.wheel.getCurrentItem());
        picker.popupWindow.dismiss();
    }
}
