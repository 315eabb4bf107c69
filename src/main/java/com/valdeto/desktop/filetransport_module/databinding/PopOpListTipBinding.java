/*
 * Wraps a ConstraintLayout as the root of a view binding; getRoot returns the public rootView
 * field as it was assigned, so it is null until something sets it.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PopOpListTipBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
