/*
 * Three-wheel year/month/day picker bounded by a minimum and maximum date, optionally listing
 * every wheel in descending order. Wheel labels are numbers followed by unit strings, and the
 * selected* fields hold those labels, which are parsed back to numbers by stripping the unit. A
 * year change rebuilds the month range allowed for that year and then, in some cases, the day
 * list; a month change rebuilds the day list; a day change only records the choice. Confirm passes
 * a display string and a formatted date to onConfirm.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.app.Activity;
import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.ArrayWheelAdapter;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;
import android.view.View;
import com.valdeto.desktop.common_module.utils.TimeUtil;

/**
 * 年月日选择器
 */
public abstract class DatePicker implements OnWheelChangedListener {

    public String[] years;
    public String[] months;
    public String[] days;
    public PopupWindow popupWindow;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    /**
     * Numeric bounds: minDay only limits the minimum month of the minimum year, and maxDay only
     * limits the maximum month of the maximum year.
     */
    public int minYear;
    public int maxYear;
    public int minMonth;
    public int maxMonth;
    public int minDay;
    public int maxDay;
    /**
     * Boundary labels are compared by exact string equality with wheel items, so they must match
     * the generated "number + unit" labels.
     */
    public String minYearLabel;
    public String maxYearLabel;
    public String minMonthLabel;
    public String maxMonthLabel;
    public String selectedYear;
    public String selectedMonth;
    public String selectedDay;
    public String yearUnit;
    public String monthUnit;
    public String dayUnit;
    public Activity activity;
    /**
     * When true, index 0 on each wheel is the largest value; updateDays relies on this to convert
     * the year index back to a year.
     */
    public boolean descending;

    /**
     * Static accessors used by the inner confirm listener.
     */
    public static String getSelectedYear(DatePicker picker) {
        return picker.selectedYear;
    }

    public static String getSelectedMonth(DatePicker picker) {
        return picker.selectedMonth;
    }

    public static String getSelectedDay(DatePicker picker) {
        return picker.selectedDay;
    }

    public static String getYearUnit(DatePicker picker) {
        return picker.yearUnit;
    }

    public static String getMonthUnit(DatePicker picker) {
        return picker.monthUnit;
    }

    public static String getDayUnit(DatePicker picker) {
        return picker.dayUnit;
    }

    public static PopupWindow getPopupWindow(DatePicker picker) {
        return picker.popupWindow;
    }

    public abstract void onConfirm(String result, String date);

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == yearWheel) {
            selectedYear = years[newValue];
            // Months span 1..12 unless the year is a boundary year; e.g. on the maximum year with
            // maxMonth 6, the list is 1..6.
            int monthMax = 12;
            if (years[newValue].equals(maxYearLabel)) {
                monthMax = maxMonth;
            }
            int monthMin = 1;
            if (years[newValue].equals(minYearLabel)) {
                monthMin = minMonth;
            }
            updateMonths(monthMin, monthMax);
            // selectedMonth was just refreshed by updateMonths, so this parses the clamped month,
            // e.g. "7" + monthUnit gives 7.
            int month = Integer.parseInt(selectedMonth.replace(monthUnit, ""));
            // Days are rebuilt when the new selection sits on a boundary year and month, or when
            // the previous year was a boundary year so its clipped day list must be restored;
            // otherwise only February is rebuilt, because its length depends on the year.
            if ((selectedYear.equals(minYearLabel) && selectedMonth.equals(minMonthLabel))
                    || (years[oldValue].equals(minYearLabel))) {
                updateDays(month);
            } else if ((selectedYear.equals(maxYearLabel) && selectedMonth.equals(maxMonthLabel))
                    || (years[oldValue].equals(maxYearLabel))) {
                updateDays(month);
            } else if (month == 2) {
                updateDays(2);
            }
        } else if (wheel == monthWheel) {
            // A month change always rebuilds days because month lengths differ.
            String month = months[newValue];
            selectedMonth = month;
            updateDays(Integer.parseInt(month.replace(monthUnit, "")));
        } else if (wheel == dayWheel) {
            selectedDay = days[newValue];
        }
    }

    public void dismissPopup(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    public final void updateDays(int pMonth) {
        // The year is derived from the wheel position, not the label; e.g. minYear 2000 ascending
        // at index 5 gives 2005, and maxYear 2030 descending at index 5 gives 2025, so the years
        // array must be consecutive.
        int year = descending ? maxYear - yearWheel.getCurrentItem() : yearWheel.getCurrentItem() + minYear;
        int fixMaxDay;
        switch (pMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                // maxDay replaces the normal month length only in the final allowed month.
                fixMaxDay = (year == maxYear && pMonth == maxMonth) ? maxDay : 31;
                break;
            case 2:
                fixMaxDay = (year == maxYear && pMonth == maxMonth) ? maxDay
                        : ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                fixMaxDay = (year == maxYear && pMonth == maxMonth) ? maxDay : 30;
                break;
            default:
                // Any other month number falls back to 31 days.
                fixMaxDay = 31;
                break;
        }

        // The minimum day only applies in the minimum month of the minimum year.
        int fixMinDay = (year == minYear && pMonth == minMonth) ? minDay : 1;
        // For example, fixMinDay 10 and fixMaxDay 31 give 22 entries.
        days = new String[fixMaxDay - fixMinDay + 1];
        if (descending) {
            for (int i = 0; i < days.length; i++) {
                days[i] = (fixMaxDay - i) + dayUnit;
            }
        } else {
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + fixMinDay) + dayUnit;
            }
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, days));
        // Keeps the previously selected index inside the new list; e.g. index 30 (day 31) becomes
        // index 27 when switching to a non-leap February.
        if ((dayWheel.getCurrentItem() + 1) > fixMaxDay) {
            dayWheel.setCurrentItem(fixMaxDay - 1);
        }
        // The second clamp covers lists shortened by a raised fixMinDay, where the length is less
        // than fixMaxDay.
        if (days.length <= dayWheel.getCurrentItem()) {
            dayWheel.setCurrentItem(days.length - 1);
        }
        // Re-read after clamping so selectedDay always matches what the wheel shows.
        selectedDay = days[dayWheel.getCurrentItem()];

    }


    public final void updateMonths(int min, int max) {
        // For example, min 3 and max 12 give 10 month labels.
        months = new String[max - min + 1];
        if (descending) {
            for (int i = 0; i < months.length; i++) {
                months[i] = (max - i) + monthUnit;
            }
        } else {
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + min) + monthUnit;
            }
        }
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, months));
        // Same two-step clamp as updateDays, so the month index never exceeds the new list.
        if ((monthWheel.getCurrentItem() + 1) > max) {
            monthWheel.setCurrentItem(max - 1);
        }
        if (months.length <= monthWheel.getCurrentItem()) {
            monthWheel.setCurrentItem(months.length - 1);
        }
        selectedMonth = months[monthWheel.getCurrentItem()];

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
            DatePicker picker = DatePicker.this;
            // The display string concatenates the labels; the date string swaps the year and month
            // units for "-" and drops the day unit, e.g. 2024, 5 and 7 give "2024-5-7" before
            // formatDate.
            picker.onConfirm(DatePicker.getSelectedYear(picker) + DatePicker.getSelectedMonth(picker) + DatePicker.getSelectedDay(picker),
                    TimeUtil.formatDate(DatePicker.getSelectedYear(picker).replace(DatePicker.getYearUnit(picker), "-") + DatePicker.getSelectedMonth(picker).replace(DatePicker.getMonthUnit(picker), "-")
                    + DatePicker.getSelectedDay(picker).replace(DatePicker.getDayUnit(picker), "")));
            DatePicker.getPopupWindow(picker).dismiss();
        }
    }
}
