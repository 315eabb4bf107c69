/*
 * Single-wheel picker in which the wheel shows displayItems while the parallel valueItems array
 * holds the underlying date string at the same index. Wheel changes store the shown text as
 * selectedValue; confirm passes that text together with the formatted value at the wheel's current
 * index to onConfirm, then closes the popup. selectedValue stays null until a wheel change sets
 * it.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.WheelView;
import android.view.View;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.utils.TimeUtil;

public abstract class DayPicker {

    public PopupWindow popupWindow;
    public WheelView wheel;
    public String[] valueItems;
    public String[] displayItems;
    public String selectedValue;

    /**
     * Static accessors used by the inner listener classes to reach the picker's state.
     */
    public static WheelView getWheel(DayPicker picker) {
        return picker.wheel;
    }

    public static String getSelectedValue(DayPicker picker) {
        return picker.selectedValue;
    }

    /**
     * Returns the value it stored, which lets it be used inside an expression.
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

    public class WheelListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Only events from this picker's own wheel update the selection.
            if (wheel == DayPicker.getWheel(DayPicker.this)) {
                // Stores the display text, not the underlying value.
                DayPicker.setSelectedValue(DayPicker.this, DayPicker.getDisplayItems(DayPicker.this)[newValue]);
            }
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The value is looked up by the wheel's current index, so valueItems and displayItems
            // must have the same length and order.
            onConfirm(DayPicker.getSelectedValue(DayPicker.this), TimeUtil.formatDate(DayPicker.getValueItems(DayPicker.this)[DayPicker.getWheel(DayPicker.this).getCurrentItem()]));
            DayPicker.getPopupWindow(DayPicker.this).dismiss();
        }
    }
}
