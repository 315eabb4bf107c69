/*
 * Wraps only a ConstraintLayout root with no bind or inflate, so getRoot returns whatever other
 * code assigned, null until then.
 */
package com.valdeto.desktop.record_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogChooseModeBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
