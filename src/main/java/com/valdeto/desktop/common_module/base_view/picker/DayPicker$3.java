package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

import com.valdeto.desktop.common_module.utils.TimeUtil;

public class DayPicker$3 implements View.OnClickListener {
    public DayPicker picker;

    @Override
    public void onClick(View v) {
        // valueItems must line up index for index with the wheel's items.
        picker.onConfirm(DayPicker.getSelectedValue(picker), TimeUtil.formatDate(DayPicker.getValueItems(picker)[DayPicker.getWheel(picker).getCurrentItem()]));
        DayPicker.getPopupWindow(picker).dismiss();
    }
}
