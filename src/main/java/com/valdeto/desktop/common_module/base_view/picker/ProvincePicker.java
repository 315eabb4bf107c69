package com.valdeto.desktop.common_module.base_view.picker;

import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

/**
 * 省份选择器
 */
public abstract class ProvincePicker implements OnWheelChangedListener {

    public PopupWindow popupWindow;
    public WheelView provinceWheel;
    public String[] provinces;
    public String selectedProvince;
    public String originalProvince;

    public abstract void onConfirm(String result);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheel == provinceWheel) {
            this.selectedProvince = this.provinces[this.provinceWheel.getCurrentItem()];
        }
    }

    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
