/*
 * Drives a three-wheel picker of period, hour and minute: onChanged stores the label under
 * whichever wheel moved and rebuilds the hour and minute lists, which begin at startHour and
 * startMinute only for the first period and its first hour. The units, minuteStep, activity and
 * all three wheels must be set before any update runs. Confirm hands a raw and a display string to
 * the subclass's onConfirm, then dismisses the popup.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.app.Activity;
import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;
import android.view.View;
import com.valdeto.desktop.common_module.utils.TimeUtil;

public abstract class TimePicker implements OnWheelChangedListener {
    public String[] periodItems, hourItems, minuteItems;
    public String period, hour, minute;
    public String hourUnit;
    public String minuteUnit;
    public WheelView periodWheel, hourWheel, minuteWheel;
    public int startHour, startMinute;
    public int minuteStep;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == periodWheel) {
            period = periodNames[newValue]; // 上下午
            // Only period index 0 is limited by startHour; any later period offers every hour from
            // 0.
            if (newValue == 0) {
                updateHours(startHour);
            } else {// 下午
                updateHours(0);
            }
            if (newValue == 0 && hourWheel.getCurrentItem() == 0) {
                updateMinutes(startMinute);
            } else {
                updateMinutes(0);
            }
        } else if (wheel == hourWheel) {
            hour = hourItems[newValue];
            if (newValue == 0) {
                updateMinutes(startMinute);
            } else {
                updateMinutes(0);
            }
            // This check settles the final minute list: it starts at startMinute only when the
            // first hour and the first period are both selected, otherwise at 0.
            if (newValue == 0 && periodWheel.getCurrentItem() == 0) {
                updateMinutes(startMinute);
            } else {
                updateMinutes(0);
            }
        } else if (wheel == minuteWheel) {
            minute = minuteItems[newValue];
        }
    }

    public abstract void onConfirm(String time, String show);

    public String[] periodNames;
    public Activity activity;
    public PopupWindow popupWindow;

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void updateHours(int start) {
        // Builds one label per hour from start to 23, e.g. start 9 gives 15 items, 9 through 23,
        // each with hourUnit appended; start must lie in 0..23.
        int count = 24 - start;
        hourItems = new String[count];
        for (int i = 0; i < count; i++) {
            hourItems[i] = start + hourUnit;
            start++;
        }
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, hourItems));
        // Keeps the wheel's index inside the shorter list by clamping to the last hour before hour
        // is read back from it.
        if (hourItems.length <= hourWheel.getCurrentItem()) {
            hourWheel.setCurrentItem(hourItems.length - 1);
        }
        hour = hourItems[hourWheel.getCurrentItem()];
    }

    public final void updateMinutes(int start) {
        // Counts minutes from start up to 59 in steps of minuteStep, which must be non-zero: start
        // 10, step 15 gives 49 / 15 + 1 = 4 items, 10, 25, 40, 55.
        int count = (60 - start - 1) / minuteStep + 1;
        minuteItems = new String[count];
        for (int i = 0; i < count; i++) {
            minuteItems[i] = start + minuteUnit;
            start += minuteStep;
        }
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, minuteItems));
        if (minuteItems.length <= minuteWheel.getCurrentItem()) {
            minuteWheel.setCurrentItem(minuteItems.length - 1);
        }
        minute = minuteItems[minuteWheel.getCurrentItem()];
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            hide();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            onConfirm(period + hour + minute, TimeUtil.formatPeriod(periodItems[periodWheel.getCurrentItem()]) + " " + TimeUtil.formatHourMinute(hour, minute));
            popupWindow.dismiss();
        }
    }
}
