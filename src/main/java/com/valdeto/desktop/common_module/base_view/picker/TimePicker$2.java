package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

import com.valdeto.desktop.common_module.utils.TimeUtil;

public class TimePicker$2 implements View.OnClickListener {
    public TimePicker picker;

    public TimePicker$2() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Passes the raw concatenation of period, hour and minute as the value, and a formatted
        // label built from the period item under the wheel as the display text.
        picker.onConfirm(picker.period + picker.hour + picker.minute, TimeUtil.formatPeriod(picker.periodItems[picker.periodWheel.getCurrentItem()]) + " " + TimeUtil.formatHourMinute(picker.hour, picker.minute));
        picker.popupWindow.dismiss();
    }
}
