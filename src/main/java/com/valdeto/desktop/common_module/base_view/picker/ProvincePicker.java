/*
 * Single-wheel province picker that records the wheel's current province on each change. On
 * confirm it reports the selection only when it is non-empty and differs from originalProvince;
 * otherwise it reports "", then closes the popup.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;
import android.text.TextUtils;
import android.view.View;
import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.common_module.common.RegionModel;
import java.util.List;

/**
 * 省份选择器
 */
public abstract class ProvincePicker implements OnWheelChangedListener {

    public PopupWindow popupWindow;
    public WheelView provinceWheel;
    public String[] provinces;
    public String selectedProvince;
    public String originalProvince;

    /**
     * Receives either the newly chosen province or "".
     */
    public abstract void onConfirm(String result);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheel == provinceWheel) {
            // Uses the wheel's current item rather than newValue; selectedProvince stays null
            // until the first change.
            this.selectedProvince = this.provinces[this.provinceWheel.getCurrentItem()];
        }
    }

    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * dialog取消按钮
     **/
    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    }

    /**
     * dialog确认按钮
     **/
    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With original "P1", selecting P1 gives "" and selecting P2 gives "P2"; a null
            // original accepts any non-empty selection.
            String result = "";
            if (!TextUtils.isEmpty(selectedProvince)) {
                if (originalProvince == null || !selectedProvince.equals(originalProvince)) {
                    result = selectedProvince;
                }
            }
            onConfirm(result);
            popupWindow.dismiss();
        }
    }

    /**
     * Captures List<RegionModel> as a generic type for Gson deserialization.
     */
    public static class RegionListType extends TypeToken<List<RegionModel>> {
    }
}
