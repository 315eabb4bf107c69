package com.valdeto.desktop.common_module.base_view.picker;

import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;
import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

/**
 * Keeps picker.selected in step with the wheel so confirm reports the item now under it.
 */
public class XPicker$1 implements OnWheelChangedListener {
    public XPicker picker;

    XPicker$1() {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == picker.wheel) {
            picker.selected = picker.items[newValue];
        }
    }
}
