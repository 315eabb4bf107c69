/*
 * Binding for a loading layout whose only member is a mutable rootView, which getRoot returns as
 * is; nothing here finds or assigns it.
 */
package com.valdeto.desktop.device_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutLoadingBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
