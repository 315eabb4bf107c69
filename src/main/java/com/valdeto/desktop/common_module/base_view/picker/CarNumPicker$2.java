package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

/**
 * dialog确认按钮
 **/
public class CarNumPicker$2 implements View.OnClickListener {
    public CarNumPicker picker;

    @Override
    public void onClick(View v) {
        // The result is the two labels joined with no separator. onConfirm runs before the popup
        // is dismissed.
        picker.onConfirm(picker.firstSelect + picker.secondSelect, picker.firstSelect, picker.secondSelect);
        CarNumPicker.getPopupWindow(picker).dismiss();
    }
}
