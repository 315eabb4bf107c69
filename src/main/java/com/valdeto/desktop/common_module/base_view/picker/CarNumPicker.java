/*
 * Two-wheel car-number picker: the first wheel lists firstItems, and the second wheel's items come
 * from secondItems keyed by the first wheel's current entry. Wheel change events keep firstSelect
 * and secondSelect in step with the wheels. Confirm joins the two selections, hands them to the
 * abstract onConfirm, and closes the popup, while cancel only closes it. The activity, wheels,
 * item array and map must all be assigned before any wheel fires, and secondSelect stays null
 * until updateCityWheel or a second-wheel change sets it.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.app.Activity;
import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

import java.util.Map;
import android.view.View;
import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.common_module.common.CarNumModel;
import java.util.List;

public abstract class CarNumPicker implements OnWheelChangedListener {

    public Activity activity;
    public PopupWindow popupWindow;
    public WheelView firstWheel;
    public WheelView secondWheel;
    public String[] firstItems;
    public Map<String, String[]> secondItems;
    public String firstSelect;
    public String secondSelect;

    /**
     * Static accessor used by the inner confirm listener to reach the popup.
     */
    public static PopupWindow getPopupWindow(CarNumPicker picker) {
        return picker.popupWindow;
    }

    /**
     * Receives the concatenated text plus each wheel's selection separately.
     */
    public abstract void onConfirm(String result, String first, String second);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A first-wheel change rebuilds the second wheel entirely and resets its selection.
        if (wheel == firstWheel) {
            updateCityWheel();

        } else if (wheel == secondWheel) {
            String[] cities = secondItems.get(firstSelect);
            // A first entry with no mapping falls back to a single empty item, so index 0 stays
            // valid and the selection becomes "".
            if (cities == null) {
                cities = new String[]{""};
            }
            // Reads the wheel's current item rather than newValue, so it relies on the wheel
            // having already moved.
            secondSelect = cities[secondWheel.getCurrentItem()];
        }

    }


    public void dismissPopup(){
        // Guarded so cancel is harmless when the popup was never created or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 更新第二个wheel的item数据
     */
    public final void updateCityWheel() {
        // firstSelect must be refreshed before the lookup because the map is keyed by it.
        firstSelect = firstItems[firstWheel.getCurrentItem()];
        String[] cities = secondItems.get(firstSelect);
        if (cities == null) {
            cities = new String[]{""};
        }
        secondWheel.setViewAdapter(new ArrayWheelAdapter<>(activity, cities));
        // Reset to 0 because the previous index may be past the end of the new, possibly shorter,
        // list.
        secondWheel.setCurrentItem(0);
        secondSelect = cities[0];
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
            // Plain concatenation with no separator, e.g. first "X" and second "Y" give "XY".
            onConfirm(firstSelect + secondSelect, firstSelect, secondSelect);
            // Unlike dismissPopup this has no null check, so popupWindow must be set before
            // confirm can be clicked.
            CarNumPicker.getPopupWindow(CarNumPicker.this).dismiss();
        }
    }

    /**
     * Captures the generic type List<CarNumModel> so Gson can deserialize a JSON list into it.
     */
    public static class CarNumListType extends TypeToken<List<CarNumModel>> {
    }
}
