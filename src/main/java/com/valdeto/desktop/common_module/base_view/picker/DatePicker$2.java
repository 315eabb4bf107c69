package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

import com.valdeto.desktop.common_module.utils.TimeUtil;

/**
 * dialog确认按钮
 **/
public class DatePicker$2 implements View.OnClickListener {
    public DatePicker picker;

    @Override
    public void onClick(View v) {
        // The first argument joins the labels with their units. The second replaces the year and
        // month units with "-" and drops the day unit before formatting, for example 2024-5-7.
        picker.onConfirm(DatePicker.getSelectedYear(picker) + DatePicker.getSelectedMonth(picker) + DatePicker.getSelectedDay(picker),
                TimeUtil.formatDate(DatePicker.getSelectedYear(picker).replace(DatePicker.getYearUnit(picker), "-") + DatePicker.getSelectedMonth(picker).replace(DatePicker.getMonthUnit(picker), "-")
                + DatePicker.getSelectedDay(picker).replace(DatePicker.getDayUnit(picker), "")));
        DatePicker.getPopupWindow(picker).dismiss();
    }
}
