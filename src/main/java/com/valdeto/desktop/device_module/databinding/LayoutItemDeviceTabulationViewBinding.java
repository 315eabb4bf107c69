/*
 * Binds the list-style device item that LayoutItemDeviceContainerBinding.bind finds under
 * R.id.listLayout and passes here. It holds a device info container, lock and type icons, a status
 * dot, a support-control row, ShapeableImageViews from R.id.sivDeviceRemote and
 * R.id.sivDeviceRemoteBlur, smegmaView, and name and type texts. bind resolves ten IDs in a fixed
 * order and throws on the first missing one. With no inflate here, it runs on a view that is
 * already in a tree, and that view must be a ConstraintLayout.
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

public final class LayoutItemDeviceTabulationViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout deviceInfoLayout;

    @NonNull
    public final ImageView deviceLockIcon;

    @NonNull
    public final ImageView deviceTypeIcon;

    /**
     * This field comes from R.id.ivStatusDot and is typed as View, so the layout need not use an
     * ImageView there.
     */
    @NonNull
    public final View statusDot;

    @NonNull
    public final LinearLayout supportControlLayout;

    /**
     * ShapeableImageView comes from the Material Components library, so that library must be on
     * the classpath for this binding to load.
     */
    @NonNull
    public final ShapeableImageView deviceRemoteImage;

    @NonNull
    public final ShapeableImageView deviceRemoteBlurImage;

    /**
     * This field comes from R.id.smegmaView and is the only field in this class whose name equals
     * its ID.
     */
    @NonNull
    public final View smegmaView;

    @NonNull
    public final TextView deviceNameText;

    @NonNull
    public final TextView deviceTypeText;

    public LayoutItemDeviceTabulationViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout deviceInfoLayout, @NonNull ImageView deviceLockIcon,
            @NonNull ImageView deviceTypeIcon, @NonNull View statusDot,
            @NonNull LinearLayout supportControlLayout,
            @NonNull ShapeableImageView deviceRemoteImage,
            @NonNull ShapeableImageView deviceRemoteBlurImage, @NonNull View smegmaView,
            @NonNull TextView deviceNameText, @NonNull TextView deviceTypeText) {
        this.rootView = rootView;
        this.deviceInfoLayout = deviceInfoLayout;
        this.deviceLockIcon = deviceLockIcon;
        this.deviceTypeIcon = deviceTypeIcon;
        this.statusDot = statusDot;
        this.supportControlLayout = supportControlLayout;
        this.deviceRemoteImage = deviceRemoteImage;
        this.deviceRemoteBlurImage = deviceRemoteBlurImage;
        this.smegmaView = smegmaView;
        this.deviceNameText = deviceNameText;
        this.deviceTypeText = deviceTypeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemDeviceTabulationViewBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run from clDeviceInfo to tvDeviceType. If ivStatusDot and tvDeviceName are both
        // absent, the exception names ivStatusDot, because it is checked first.
        missingId: {
            id = R.id.clDeviceInfo;
            ConstraintLayout clDeviceInfo = rootView.findViewById(id);
            if (clDeviceInfo == null) {
                break missingId;
            }

            id = R.id.ivDeviceLock;
            ImageView ivDeviceLock = rootView.findViewById(id);
            if (ivDeviceLock == null) {
                break missingId;
            }

            id = R.id.ivDeviceType;
            ImageView ivDeviceType = rootView.findViewById(id);
            if (ivDeviceType == null) {
                break missingId;
            }

            id = R.id.ivStatusDot;
            View ivStatusDot = rootView.findViewById(id);
            if (ivStatusDot == null) {
                break missingId;
            }

            id = R.id.llSupportControl;
            LinearLayout llSupportControl = rootView.findViewById(id);
            if (llSupportControl == null) {
                break missingId;
            }

            id = R.id.sivDeviceRemote;
            ShapeableImageView sivDeviceRemote = rootView.findViewById(id);
            if (sivDeviceRemote == null) {
                break missingId;
            }

            id = R.id.sivDeviceRemoteBlur;
            ShapeableImageView sivDeviceRemoteBlur = rootView.findViewById(id);
            if (sivDeviceRemoteBlur == null) {
                break missingId;
            }

            id = R.id.smegmaView;
            View smegmaView = rootView.findViewById(id);
            if (smegmaView == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            TextView tvDeviceName = rootView.findViewById(id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tvDeviceType;
            TextView tvDeviceType = rootView.findViewById(id);
            if (tvDeviceType == null) {
                break missingId;
            }

            // The eleven arguments follow the constructor's order. sivDeviceRemote and
            // sivDeviceRemoteBlur share a type, so swapping them would compile without any error.
            return new LayoutItemDeviceTabulationViewBinding((ConstraintLayout) rootView,
                    clDeviceInfo, ivDeviceLock, ivDeviceType, ivStatusDot, llSupportControl,
                    sivDeviceRemote, sivDeviceRemoteBlur, smegmaView, tvDeviceName, tvDeviceType);
        }
        // The search covers only rootView and its descendants, so an ID that exists only elsewhere
        // in the screen still counts as missing here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
