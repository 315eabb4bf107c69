package com.valdeto.desktop.common_module.base_view.picker;

import android.text.TextUtils;
import android.view.View;

/**
 * dialog确认按钮
 **/
public class ProvincePicker$2 implements View.OnClickListener {
    public ProvincePicker picker;

    @Override
    public void onClick(View v) {
        // An empty or unchanged province yields an empty result.
        String result = "";
        if (!TextUtils.isEmpty(picker.selectedProvince)) {
            if (picker.originalProvince == null || !picker.selectedProvince.equals(picker.originalProvince)) {
                result = picker.selectedProvince;
            }
        }
        picker.onConfirm(result);
        picker.popupWindow.dismiss();
    }
}
