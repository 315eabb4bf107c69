/*
 * Exposes a LinearLayout root through a public, non-final field that callers set. getRoot returns
 * that field, and no children are bound.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDeviceListHeaderTocBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
