/*
 * Exposes a LinearLayout root through getRoot. The public rootView field is never set here, so
 * getRoot returns whatever a caller assigned to it.
 */
package com.valdeto.desktop.camera_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraSwitchResolutionBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
