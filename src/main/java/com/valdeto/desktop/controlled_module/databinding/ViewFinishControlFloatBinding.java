/*
 * Returns the View stored in rootView as this binding's root, without inflating or looking up any
 * view itself.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewFinishControlFloatBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
