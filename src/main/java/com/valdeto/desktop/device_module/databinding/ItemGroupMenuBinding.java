/*
 * Exposes a SwipeItemLayout as the binding root through a public, non-final field that callers
 * fill in, and getRoot simply returns that field.
 */
package com.valdeto.desktop.device_module.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.widget.SwipeItemLayout;

public final class ItemGroupMenuBinding implements ViewBinding {
    @NonNull
    public SwipeItemLayout rootView;

    @Override
    @NonNull
    public SwipeItemLayout getRoot() {
        return rootView;
    }
}
