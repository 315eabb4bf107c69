package com.valdeto.desktop.common_module.base_view.picker;

import android.text.TextUtils;
import android.view.View;

/**
 * dialog确认按钮
 **/
public class RegionPicker$2 implements View.OnClickListener {
    public RegionPicker picker;

    @Override
    public void onClick(View v) {
        // Each level is added only while the levels above it changed. The district is dropped when
        // it is empty or unchanged, and parts are joined by spaces.
        String result = "";
        if (!TextUtils.isEmpty(picker.selectedProvince)) {
            if (picker.originalProvince == null || !picker.selectedProvince.equals(picker.originalProvince)) {
                if (!TextUtils.isEmpty(picker.selectedCity)) {
                    if (picker.originalCity == null || !picker.selectedCity.equals(picker.originalCity)) {
                        if (!TextUtils.isEmpty(RegionPicker.getSelectedDistrict(picker)) && (RegionPicker.getOriginalDistrict(picker) == null || !RegionPicker.getSelectedDistrict(picker).equals(RegionPicker.getOriginalDistrict(picker)))) {
                            result = picker.selectedProvince + " " + picker.selectedCity + " " + RegionPicker.getSelectedDistrict(picker);
                        } else {
                            result = picker.selectedProvince + " " + picker.selectedCity;
                        }
                    } else {
                        result = picker.selectedProvince;
                    }
                } else {
                    result = picker.selectedProvince;
                }
            }

        }
        picker.onConfirm(result, picker.selectedProvince, picker.selectedCity, RegionPicker.getSelectedDistrict(picker));
        picker.popupWindow.dismiss();
    }
}
