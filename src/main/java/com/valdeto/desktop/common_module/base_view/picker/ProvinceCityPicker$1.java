package com.valdeto.desktop.common_module.base_view.picker;

import android.view.View;

/**
 * dialog取消按钮
 **/
public class ProvinceCityPicker$1 implements View.OnClickListener {
    public ProvinceCityPicker picker;

    @Override
    public void onClick(View v) {
        // Cancel only dismisses the popup.
        picker.dismissPopup();
    }
}
