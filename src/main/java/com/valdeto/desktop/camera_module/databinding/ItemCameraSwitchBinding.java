/*
 * Exposes a ConstraintLayout root through getRoot. Nothing in this class assigns the public
 * rootView field, so getRoot returns whatever a caller stored in it.
 */
package com.valdeto.desktop.camera_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemCameraSwitchBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
