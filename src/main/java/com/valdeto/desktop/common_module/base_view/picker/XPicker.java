/*
 * Backs a single-wheel picker shown in a popup: WheelListener copies the label under the wheel
 * into selected, and confirm passes that label with the wheel's index to the subclass's onConfirm
 * before dismissing, while cancel only hides it.
 */
package com.valdeto.desktop.common_module.base_view.picker;

import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.WheelView;
import android.view.View;
import com.valdeto.desktop.common_module.base_view.wheel.OnWheelChangedListener;

public abstract class XPicker {
    public String[] items;
    public String selected;// 当前上下文的焦点项目
    public WheelView wheel;
    public PopupWindow popupWindow;

    public abstract void onConfirm(String selected, int index);

    public void hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Keeps selected in step with the wheel so confirm reports the item now under it.
     */
    public class WheelListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Ignores change events from any other wheel this listener may be registered on.
            if (wheel == XPicker.this.wheel) {
                selected = items[newValue];
            }
        }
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
            // selected changes only through WheelListener, so if that listener is not registered
            // or the wheel never moves, the label reported is whatever was assigned earlier and
            // may not match the index.
            onConfirm(selected, wheel.getCurrentItem());
            popupWindow.dismiss();
        }
    }
}
