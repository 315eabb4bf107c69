package com.valdeto.desktop.common_module.base_view.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The text shown for the item at index. */
    CharSequence getItemText(int index);
}
