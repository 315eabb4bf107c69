/*
 * Binding whose only member is a mutable LinearLayout rootView, returned as is by getRoot and
 * never assigned in this class.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PasswordConnectBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
