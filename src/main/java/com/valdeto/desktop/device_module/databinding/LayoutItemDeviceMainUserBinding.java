/*
 * Exposes the views of the main user header: a bell container; account-level, head, notify and
 * scan-code icons; a red-dot view; and text views for device size and user name. bind is the only
 * entry point and expects the view tree to be inflated elsewhere. It resolves eight IDs in a fixed
 * order, records each in id before its lookup, and throws a NullPointerException naming the first
 * one that returns null. Only when all eight are present does it build the binding.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class LayoutItemDeviceMainUserBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * This field comes from R.id.clBell, a ConstraintLayout nested inside the root.
     */
    @NonNull
    public final ConstraintLayout bellLayout;

    @NonNull
    public final ImageView accountLevelIcon;

    @NonNull
    public final ImageView headIcon;

    @NonNull
    public final ImageView notifyMsgIcon;

    /**
     * This field comes from R.id.ivRedDot but is declared as a plain View, so the layout may use
     * any view class there despite the iv prefix.
     */
    @NonNull
    public final View redDotView;

    @NonNull
    public final ImageView scanCodeIcon;

    /**
     * This field comes from R.id.tvDeviceSize and is only a reference; any text on it is set by
     * callers.
     */
    @NonNull
    public final TextView deviceSizeText;

    @NonNull
    public final TextView userNameText;

    public LayoutItemDeviceMainUserBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bellLayout, @NonNull ImageView accountLevelIcon,
            @NonNull ImageView headIcon, @NonNull ImageView notifyMsgIcon,
            @NonNull View redDotView, @NonNull ImageView scanCodeIcon,
            @NonNull TextView deviceSizeText, @NonNull TextView userNameText) {
        this.rootView = rootView;
        this.bellLayout = bellLayout;
        this.accountLevelIcon = accountLevelIcon;
        this.headIcon = headIcon;
        this.notifyMsgIcon = notifyMsgIcon;
        this.redDotView = redDotView;
        this.scanCodeIcon = scanCodeIcon;
        this.deviceSizeText = deviceSizeText;
        this.userNameText = userNameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemDeviceMainUserBinding bind(@NonNull View rootView) {
        int id;
        // break jumps past the block to the error path, skipping the return. Control can only
        // leave the block normally through that return, so the throw runs only after a failed
        // lookup.
        missingId: {
            id = R.id.clBell;
            ConstraintLayout clBell = rootView.findViewById(id);
            if (clBell == null) {
                break missingId;
            }

            id = R.id.ivAccountLevel;
            ImageView ivAccountLevel = rootView.findViewById(id);
            if (ivAccountLevel == null) {
                break missingId;
            }

            id = R.id.ivHead;
            ImageView ivHead = rootView.findViewById(id);
            if (ivHead == null) {
                break missingId;
            }

            id = R.id.ivNotifyMsg;
            ImageView ivNotifyMsg = rootView.findViewById(id);
            if (ivNotifyMsg == null) {
                break missingId;
            }

            id = R.id.ivRedDot;
            View ivRedDot = rootView.findViewById(id);
            if (ivRedDot == null) {
                break missingId;
            }

            id = R.id.ivScanCode;
            ImageView ivScanCode = rootView.findViewById(id);
            if (ivScanCode == null) {
                break missingId;
            }

            id = R.id.tvDeviceSize;
            TextView tvDeviceSize = rootView.findViewById(id);
            if (tvDeviceSize == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. Four of them are
            // ImageViews, so swapping two would still compile but would bind the wrong icons.
            return new LayoutItemDeviceMainUserBinding((ConstraintLayout) rootView, clBell,
                    ivAccountLevel, ivHead, ivNotifyMsg, ivRedDot, ivScanCode, tvDeviceSize,
                    tvUserName);
        }
        // id still holds the ID whose lookup failed; for example, with tvUserName absent it is
        // R.id.tvUserName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
