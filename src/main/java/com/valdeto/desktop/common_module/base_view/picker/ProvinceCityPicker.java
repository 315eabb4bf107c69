/*
 * Province/city two-wheel picker: the city wheel's items come from the cities map keyed by the
 * selected province name. Wheel changes keep selectedProvince and selectedCity in step with the
 * wheels. On confirm the selections are compared with originalProvince and originalCity to build a
 * summary string, which is passed with the raw selections to onConfirm before the popup closes.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.app.Activity;
import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

import java.util.Map;
import android.text.TextUtils;
import android.view.View;
import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.common_module.common.RegionModel;
import java.util.List;

/**
 * 省市选择器
 */
public abstract class ProvinceCityPicker implements OnWheelChangedListener {

    public Activity activity;
    public PopupWindow popupWindow;
    public WheelView provinceWheel;
    public String[] provinces;
    public String selectedProvince;
    public String originalProvince;
    public WheelView cityWheel;
    public Map<String, String[]> cities;
    public String selectedCity;
    public String originalCity;

    /**
     * province and city are passed even when result is empty.
     */
    public abstract void onConfirm(String result, String province, String city);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            // A province change rebuilds the city wheel and resets the city to the first entry.
            updateCityWheel();

        } else if (wheel == cityWheel) {
            String[] provinceCities = cities.get(selectedProvince);
            // A province with no city list falls back to a single empty item, so the selected city
            // becomes "".
            if (provinceCities == null) {
                provinceCities = new String[]{""};
            }
            selectedCity = provinceCities[cityWheel.getCurrentItem()];
        }

    }


    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新第二个wheel的item数据
     */
    public final void updateCityWheel() {
        selectedProvince = provinces[provinceWheel.getCurrentItem()];
        String[] provinceCities = cities.get(selectedProvince);
        if (provinceCities == null) {
            provinceCities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(activity, provinceCities));
        // Reset to 0 because the old index may be past the end of the new list.
        cityWheel.setCurrentItem(0);
        selectedCity = provinceCities[0];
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
            // With original "P1"/"C1": choosing P1 gives "" whatever the city; P2 with C1 gives
            // "P2"; P2 with C2 gives "P2 C2"; an empty province gives "".
            String result = "";
            if (!TextUtils.isEmpty(selectedProvince)) {
                if (originalProvince == null || !selectedProvince.equals(originalProvince)) {
                    if (!TextUtils.isEmpty(selectedCity)) {
                        if (originalCity == null || !selectedCity.equals(originalCity)) {
                            result = selectedProvince + " " + selectedCity;
                        } else {
                            result = selectedProvince;
                        }
                    } else {
                        result = selectedProvince;
                    }
                }

            }
            onConfirm(result, selectedProvince, selectedCity);
            // No null check here, so popupWindow must be set before confirm can be clicked.
            popupWindow.dismiss();
        }
    }

    /**
     * Captures List<RegionModel> as a generic type so Gson can deserialize region lists.
     */
    public static class RegionListType extends TypeToken<List<RegionModel>> {
    }
}
