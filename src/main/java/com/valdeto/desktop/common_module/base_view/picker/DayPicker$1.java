package com.valdeto.desktop.common_module.base_view.picker;

import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

public class DayPicker$1 implements OnWheelChangedListener {
    public DayPicker picker;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == DayPicker.getWheel(picker)) {
            // Tracks the display label only. The value item is read from the wheel position at
            // confirm time.
            DayPicker.setSelectedValue(picker, DayPicker.getDisplayItems(picker)[newValue]);
        }
    }
}
