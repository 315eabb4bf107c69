/*
 * Binding whose only member is a mutable RelativeLayout rootView, returned by getRoot exactly as
 * assigned elsewhere; no lookup happens here.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UpdataAppDialogBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
