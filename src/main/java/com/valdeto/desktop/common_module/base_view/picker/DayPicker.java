package com.valdeto.desktop.common_module.base_view.picker;

import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

/**
 * A single wheel. displayItems supply the reported label and valueItems the parallel value passed
 * on as a date.
 */
public abstract class DayPicker {

    public PopupWindow popupWindow;
    public WheelView wheel;
    public String[] valueItems;
    public String[] displayItems;
    public String selectedValue;

    public static WheelView getWheel(DayPicker picker) {
        return picker.wheel;
    }

    public static String getSelectedValue(DayPicker picker) {
        return picker.selectedValue;
    }

    /**
     * Returns the value it stores, like an assignment expression.
     */
    public static String setSelectedValue(DayPicker picker, String selectedValue) {
        picker.selectedValue = selectedValue;
        return selectedValue;
    }

    public static String[] getDisplayItems(DayPicker picker) {
        return picker.displayItems;
    }

    public static String[] getValueItems(DayPicker picker) {
        return picker.valueItems;
    }

    public static PopupWindow getPopupWindow(DayPicker picker) {
        return picker.popupWindow;
    }

    public abstract void onConfirm(String selected, String date);

    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
