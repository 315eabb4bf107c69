/*
 * Binds the main search row: an add-device icon and a search container under a ConstraintLayout
 * root. bind looks up R.id.ivAddDevice, then R.id.llSearch, and returns the binding only if both
 * exist; otherwise it throws with the name of the first missing one.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class LayoutItemDeviceMainSearchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * This field comes from R.id.ivAddDevice.
     */
    @NonNull
    public final ImageView addDeviceIcon;

    /**
     * This field comes from R.id.llSearch; only its LinearLayout type is relied on here.
     */
    @NonNull
    public final LinearLayout searchLayout;

    public LayoutItemDeviceMainSearchBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView addDeviceIcon, @NonNull LinearLayout searchLayout) {
        this.rootView = rootView;
        this.addDeviceIcon = addDeviceIcon;
        this.searchLayout = searchLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemDeviceMainSearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivAddDevice;
            ImageView ivAddDevice = rootView.findViewById(id);
            if (ivAddDevice == null) {
                break missingId;
            }

            id = R.id.llSearch;
            LinearLayout llSearch = rootView.findViewById(id);
            if (llSearch == null) {
                break missingId;
            }

            // This line is reached only after both lookups succeed, and the root is cast to
            // ConstraintLayout at this point.
            return new LayoutItemDeviceMainSearchBinding((ConstraintLayout) rootView, ivAddDevice,
                    llSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
