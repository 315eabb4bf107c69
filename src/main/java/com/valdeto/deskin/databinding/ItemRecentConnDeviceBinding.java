/*
 * Implements ViewBinding over a single public rootLayout field that can be reassigned; getRoot
 * returns whatever that field holds when called.
 */
package com.valdeto.deskin.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemRecentConnDeviceBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
