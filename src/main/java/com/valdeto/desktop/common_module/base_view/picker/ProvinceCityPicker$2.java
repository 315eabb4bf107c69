package com.valdeto.desktop.common_module.base_view.picker;

import android.text.TextUtils;
import android.view.View;

/**
 * dialog确认按钮
 **/
public class ProvinceCityPicker$2 implements View.OnClickListener {
    public ProvinceCityPicker picker;

    @Override
    public void onClick(View v) {
        // result stays "" when the province is empty or matches originalProvince. A city is
        // appended only if it is non-empty and differs from originalCity, with a space between the
        // two.
        String result = "";
        if (!TextUtils.isEmpty(picker.selectedProvince)) {
            if (picker.originalProvince == null || !picker.selectedProvince.equals(picker.originalProvince)) {
                if (!TextUtils.isEmpty(picker.selectedCity)) {
                    if (picker.originalCity == null || !picker.selectedCity.equals(picker.originalCity)) {
                        result = picker.selectedProvince + " " + picker.selectedCity;
                    } else {
                        result = picker.selectedProvince;
                    }
                } else {
                    result = picker.selectedProvince;
                }
            }

        }
        picker.onConfirm(result, picker.selectedProvince, picker.selectedCity);
        picker.popupWindow.dismiss();
    }
}
