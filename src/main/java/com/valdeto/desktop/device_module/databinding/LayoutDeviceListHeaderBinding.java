/*
 * Holds a plain View as the binding root in a public field assigned by the caller, and getRoot
 * hands it back unchanged.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDeviceListHeaderBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
