/*
 * Exposes a LinearLayout root through getRoot. Nothing here assigns the public rootView field, so
 * getRoot returns whatever a caller stored there.
 */
package com.valdeto.desktop.camera_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraSwitchBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
