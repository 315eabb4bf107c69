/*
 * Binds the four views of one mode item found under that item's own root; with no inflate method,
 * it is built only by calling bind on an existing view, as DeviceActivityLocalDeviceBinding does
 * for each of its three mode items. bind stops at the first missing id and throws naming it.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

/**
 * 被控模式 item (ViewBinding)
 */
public final class DeviceViewControlledModeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final ImageView ivVip;

    @NonNull
    public final TextView tvModeName;

    @NonNull
    public final AppCompatImageView viewModeIcon;

    public DeviceViewControlledModeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivSelected, @NonNull ImageView ivVip,
            @NonNull TextView tvModeName, @NonNull AppCompatImageView viewModeIcon) {
        this.rootView = rootView;
        this.ivSelected = ivSelected;
        this.ivVip = ivVip;
        this.tvModeName = tvModeName;
        this.viewModeIcon = viewModeIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up iv_selected, iv_vip, tv_mode_name and view_mode_icon in that order, and rootView
     * must be a ConstraintLayout for the final cast. Example: an item lacking iv_vip passes the
     * first lookup, then breaks with id set to R.id.iv_vip.
     */
    @NonNull
    public static DeviceViewControlledModeBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported after the block.
        int id;
        missingId: {
            id = R.id.iv_selected;
            ImageView ivSelected = rootView.findViewById(id);
            if (ivSelected == null) {
                break missingId;
            }

            id = R.id.iv_vip;
            ImageView ivVip = rootView.findViewById(id);
            if (ivVip == null) {
                break missingId;
            }

            id = R.id.tv_mode_name;
            TextView tvModeName = rootView.findViewById(id);
            if (tvModeName == null) {
                break missingId;
            }

            id = R.id.view_mode_icon;
            // Declared as AppCompatImageView, so the view under view_mode_icon must be that class
            // or a subclass, or this assignment throws ClassCastException.
            AppCompatImageView viewModeIcon = rootView.findViewById(id);
            if (viewModeIcon == null) {
                break missingId;
            }

            return new DeviceViewControlledModeBinding((ConstraintLayout) rootView, ivSelected,
                    ivVip, tvModeName, viewModeIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
