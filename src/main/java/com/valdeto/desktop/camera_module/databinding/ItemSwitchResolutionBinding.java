/*
 * Exposes a ConstraintLayout root through getRoot. No code in this class sets the public rootView
 * field, so getRoot returns whatever a caller has placed there.
 */
package com.valdeto.desktop.camera_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSwitchResolutionBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
