/*
 * Three-wheel picker for province, city and district. A province change rebuilds the city wheel
 * and then the district wheel, a city change rebuilds only the district wheel, and a district
 * change records the choice. Cities are keyed by province name and districts by city name alone,
 * so cities with the same name share one district list. Confirm builds a summary that stops at the
 * first level matching its original value.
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
 * 省市区选择器
 */
public abstract class RegionPicker implements OnWheelChangedListener {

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
    public WheelView districtWheel;
    public Map<String, String[]> districtMap;
    public String selectedDistrict;
    public String originalDistrict;

    /**
     * Static accessors used by the inner confirm listener.
     */
    public static String getSelectedDistrict(RegionPicker picker) {
        return picker.selectedDistrict;
    }

    public static String getOriginalDistrict(RegionPicker picker) {
        return picker.originalDistrict;
    }

    /**
     * result is the summary string; the other three are the raw selections, passed even when
     * result is empty.
     */
    public abstract void onConfirm(String result, String province, String city, String district);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            // null makes updateDistrictWheel re-read the city list from the selected province.
            updateDistrictWheel(null);
        } else if (wheel == districtWheel) {
            String[] districts = districtMap.get(selectedCity);
            if (districts == null) {
                // A city with no district list yields an empty district.
                selectedDistrict = "";
            } else {
                selectedDistrict = districtMap.get(selectedCity)[newValue];
            }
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
        cityWheel.setCurrentItem(0);
        // Passes the freshly built city array directly, and since the city wheel was just reset to
        // 0, the first city's districts are loaded.
        updateDistrictWheel(provinceCities);
    }

    /**
     * 更新第三个wheel的item数据
     *
     * @param cities 第二个wheel的item数据,为null时按已选省份从城市表中获取
     */
    public final void updateDistrictWheel(String[] cities) {
        if (cities == null) {
            cities = this.cities.get(selectedProvince);
            // The same single empty fallback as updateCityWheel, so index 0 on the city wheel
            // stays valid.
            if (cities == null) {
                cities = new String[]{""};
            }
        }
        // Uses the city wheel's current index, which must lie inside this array.
        String city = cities[cityWheel.getCurrentItem()];
        selectedCity = city;
        // Districts are looked up by city name only.
        String[] districts = districtMap.get(city);
        if (districts == null) {
            districts = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(activity, districts));
        // Reset to 0 because the new district list may be shorter than the previous one.
        districtWheel.setCurrentItem(0);
        selectedDistrict = districts[0];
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
            RegionPicker picker = RegionPicker.this;
            String result = "";
            // With originals P1/C1/D1: P1 with anything gives ""; P2/C1/any gives "P2"; P2/C2/D1
            // gives "P2 C2"; P2/C2/D2 gives "P2 C2 D2". An empty city or district drops that level
            // and everything after it.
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
            // No null check here, so popupWindow must be set before confirm can be clicked.
            picker.popupWindow.dismiss();
        }
    }

    /**
     * Captures List<RegionModel> as a generic type for Gson deserialization.
     */
    public static class RegionListType extends TypeToken<List<RegionModel>> {
    }
}
