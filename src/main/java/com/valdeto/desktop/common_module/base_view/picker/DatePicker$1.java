package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

/**
 * dialog取消按钮
 **/
public class DatePicker$1 implements View.OnClickListener {
    public DatePicker picker;

    @Override
    public void onClick(View v) {
        // Cancel only dismisses, so onConfirm is never called.
        picker.dismissPopup();
    }
}
