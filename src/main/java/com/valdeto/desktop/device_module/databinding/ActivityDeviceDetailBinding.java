/*
 * Serves as a ViewBinding whose root is a ConstraintLayout held in a public, non-final field that
 * getRoot reads back unchanged.
 */
package com.valdeto.desktop.device_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityDeviceDetailBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
