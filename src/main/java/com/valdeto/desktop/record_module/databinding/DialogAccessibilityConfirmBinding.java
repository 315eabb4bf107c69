/*
 * Exposes a LinearLayout root that nothing here assigns, so getRoot returns null until other code
 * sets the public field.
 */
package com.valdeto.desktop.record_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAccessibilityConfirmBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
