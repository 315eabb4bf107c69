/*
 * Exposes a ConstraintLayout as the binding root through a public, non-final field set by the
 * caller, and getRoot returns whatever it holds.
 */
package com.valdeto.desktop.device_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemGroupBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
