/*
 * Binds nine children of a device card under a ConstraintLayout root: a ConstraintLayout, two
 * ImageViews, two plain Views, a LinearLayout, two ShapeableImageViews and a TextView. Only bind
 * and the constructor create it, so the caller passes a root it has already inflated. bind looks
 * up each id in field order and throws a NullPointerException naming the first one missing.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.valdeto.desktop.device_module.R;

public final class LayoutItemDeviceCardViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clDeviceInfo;

    @NonNull
    public final ImageView ivDeviceLock;

    @NonNull
    public final ImageView ivDeviceType;

    @NonNull
    public final View ivStatusDot;

    @NonNull
    public final LinearLayout llSupportControl;

    @NonNull
    public final ShapeableImageView sivDeviceRemote;

    /**
     * A second ShapeableImageView with its own id, looked up right after sivDeviceRemote.
     */
    @NonNull
    public final ShapeableImageView sivDeviceRemoteBlur;

    /**
     * Filled from R.id.smegmaView rather than an id matching the field name, so layout renames
     * must be carried over to that lookup line.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView tvDeviceName;

    /**
     * Assigns the ten arguments as given. Unlike bind, it performs no null checks.
     */
    public LayoutItemDeviceCardViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clDeviceInfo, @NonNull ImageView ivDeviceLock,
            @NonNull ImageView ivDeviceType, @NonNull View ivStatusDot,
            @NonNull LinearLayout llSupportControl, @NonNull ShapeableImageView sivDeviceRemote,
            @NonNull ShapeableImageView sivDeviceRemoteBlur, @NonNull View dividerView,
            @NonNull TextView tvDeviceName) {
        this.rootView = rootView;
        this.clDeviceInfo = clDeviceInfo;
        this.ivDeviceLock = ivDeviceLock;
        this.ivDeviceType = ivDeviceType;
        this.ivStatusDot = ivStatusDot;
        this.llSupportControl = llSupportControl;
        this.sivDeviceRemote = sivDeviceRemote;
        this.sivDeviceRemoteBlur = sivDeviceRemoteBlur;
        this.dividerView = dividerView;
        this.tvDeviceName = tvDeviceName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * findViewById searches the given view and its descendants, so nested children are found as
     * long as each id exists somewhere below the root.
     */
    @NonNull
    public static LayoutItemDeviceCardViewBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id for the error message.
        int id;
        missingId: {
            // id is updated before each search, so a break leaves the earliest missing one. If
            // only sivDeviceRemoteBlur is absent, six lookups pass, id holds
            // R.id.sivDeviceRemoteBlur, and the last two are skipped.
            id = R.id.clDeviceInfo;
            ConstraintLayout clDeviceInfo = (ConstraintLayout) rootView.findViewById(id);
            if (clDeviceInfo == null) {
                break missingId;
            }

            id = R.id.ivDeviceLock;
            ImageView ivDeviceLock = (ImageView) rootView.findViewById(id);
            if (ivDeviceLock == null) {
                break missingId;
            }

            id = R.id.ivDeviceType;
            ImageView ivDeviceType = (ImageView) rootView.findViewById(id);
            if (ivDeviceType == null) {
                break missingId;
            }

            // Plain View fields need no cast, so any view type at this id is accepted.
            id = R.id.ivStatusDot;
            View ivStatusDot = rootView.findViewById(id);
            if (ivStatusDot == null) {
                break missingId;
            }

            id = R.id.llSupportControl;
            LinearLayout llSupportControl = (LinearLayout) rootView.findViewById(id);
            if (llSupportControl == null) {
                break missingId;
            }

            id = R.id.sivDeviceRemote;
            ShapeableImageView sivDeviceRemote = (ShapeableImageView) rootView.findViewById(id);
            if (sivDeviceRemote == null) {
                break missingId;
            }

            id = R.id.sivDeviceRemoteBlur;
            ShapeableImageView sivDeviceRemoteBlur = (ShapeableImageView) rootView.findViewById(id);
            if (sivDeviceRemoteBlur == null) {
                break missingId;
            }

            id = R.id.smegmaView;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            TextView tvDeviceName = (TextView) rootView.findViewById(id);
            if (tvDeviceName == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the given view is not a ConstraintLayout.
            return new LayoutItemDeviceCardViewBinding((ConstraintLayout) rootView, clDeviceInfo,
                    ivDeviceLock, ivDeviceType, ivStatusDot, llSupportControl, sivDeviceRemote,
                    sivDeviceRemoteBlur, dividerView, tvDeviceName);
        }
        // Turns the id left by the break into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
