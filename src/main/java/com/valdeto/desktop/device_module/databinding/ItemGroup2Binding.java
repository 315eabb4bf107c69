/*
 * Exposes a RelativeLayout as the binding root through a public, mutable field that callers assign
 * directly, and getRoot returns its current value.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemGroup2Binding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
