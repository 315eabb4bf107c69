/*
 * Exposes a ConstraintLayout as a view binding's root; getRoot hands back whatever was last stored
 * in the public rootView field, null before any assignment.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PopUploadOpListBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
