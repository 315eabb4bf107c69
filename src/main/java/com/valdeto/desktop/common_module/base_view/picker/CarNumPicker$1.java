package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

/**
 * dialog取消按钮
 **/
public class CarNumPicker$1 implements View.OnClickListener {
    /**
     * Cancel only closes the popup, so no selection is reported.
     */
    public CarNumPicker picker;

    @Override
    public void onClick(View v) {
        picker.dismissPopup();
    }
}
