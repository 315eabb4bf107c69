package com.valdeto.desktop.common_module.base_view.picker;

import android.widget.PopupWindow;

import com.valdeto.desktop.common_module.base_view.wheel.WheelView;

/**
 * Single-wheel picker; selected follows the wheel and is handed to onConfirm together with the
 * wheel position.
 */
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
}
