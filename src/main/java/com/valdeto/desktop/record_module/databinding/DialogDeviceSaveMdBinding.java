/*
 * Wraps only a ConstraintLayout root with no bind or inflate; the public field stays null until
 * other code assigns it.
 */
package com.valdeto.desktop.record_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogDeviceSaveMdBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
