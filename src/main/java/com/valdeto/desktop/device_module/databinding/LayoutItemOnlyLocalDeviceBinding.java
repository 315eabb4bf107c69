/*
 * Binds the layout R.layout.layout_item_only_local_device: an add-device icon, an add-device label
 * and a tips text under a ConstraintLayout root. inflate builds the view and passes it to bind.
 * bind looks up three IDs in order and either returns a complete binding or throws with the name
 * of the first missing ID.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class LayoutItemOnlyLocalDeviceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * This field comes from R.id.iv_add_device. This layout uses snake_case IDs, and
     * R.id.iv_add_device is a different resource from R.id.ivAddDevice used by the search binding.
     */
    @NonNull
    public final ImageView addDeviceIcon;

    @NonNull
    public final TextView addDeviceText;

    @NonNull
    public final TextView tipsText;

    public LayoutItemOnlyLocalDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView addDeviceIcon, @NonNull TextView addDeviceText,
            @NonNull TextView tipsText) {
        this.rootView = rootView;
        this.addDeviceIcon = addDeviceIcon;
        this.addDeviceText = addDeviceText;
        this.tipsText = tipsText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemOnlyLocalDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout's own root, which bind then
        // casts to ConstraintLayout.
        View root = inflater.inflate(R.layout.layout_item_only_local_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemOnlyLocalDeviceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // For example, if only tv_tips is absent, the first two lookups pass and id is
            // R.id.tv_tips when the block exits.
            id = R.id.iv_add_device;
            ImageView ivAddDevice = rootView.findViewById(id);
            if (ivAddDevice == null) {
                break missingId;
            }

            id = R.id.tv_add_device;
            TextView tvAddDevice = rootView.findViewById(id);
            if (tvAddDevice == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            return new LayoutItemOnlyLocalDeviceBinding((ConstraintLayout) rootView, ivAddDevice,
                    tvAddDevice, tvTips);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown NullPointerException carries the resource name, not the raw int, so the log
        // shows which ID was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
