package com.valdeto.desktop.common_module.base_view.picker;

import android.app.Activity;
import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

import java.util.Map;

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

    public abstract void onConfirm(String result, String province, String city);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();

        } else if (wheel == cityWheel) {
            // A missing province key falls back to [""], so selectedCity becomes empty.
            String[] cities1 = cities.get(selectedProvince);
            if (cities1 == null) {
                cities1 = new String[]{""};
            }
            selectedCity = cities1[cityWheel.getCurrentItem()];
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
        String[] cities1 = cities.get(selectedProvince);
        if (cities1 == null) {
            cities1 = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(activity, cities1));
        cityWheel.setCurrentItem(0);
        selectedCity = cities1[0];
    }

}
