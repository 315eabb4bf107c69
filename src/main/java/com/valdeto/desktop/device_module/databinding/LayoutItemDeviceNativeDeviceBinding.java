/*
 * Binds the layout R.layout.layout_item_device_native_device, which holds arrow, lock and device
 * icons, a support-control row and two text views under a ConstraintLayout root. Callers either
 * use inflate, which inflates that layout and then binds it, or call bind on an existing view.
 * bind checks six IDs in order and throws on the first missing one, so a returned binding always
 * has every field set.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class LayoutItemDeviceNativeDeviceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView arrowIcon;

    /**
     * This field comes from R.id.ivDeviceLock. The tabulation binding looks up the same ID within
     * its own root, so each binding gets its own view.
     */
    @NonNull
    public final ImageView deviceLockIcon;

    @NonNull
    public final ImageView nativeDeviceIcon;

    /**
     * This field comes from R.id.llSupportControl. It is a container only, and its children are
     * not bound here.
     */
    @NonNull
    public final LinearLayout supportControlLayout;

    @NonNull
    public final TextView localNameTitleText;

    @NonNull
    public final TextView nativeDeviceNameText;

    public LayoutItemDeviceNativeDeviceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView arrowIcon, @NonNull ImageView deviceLockIcon,
            @NonNull ImageView nativeDeviceIcon, @NonNull LinearLayout supportControlLayout,
            @NonNull TextView localNameTitleText, @NonNull TextView nativeDeviceNameText) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.deviceLockIcon = deviceLockIcon;
        this.nativeDeviceIcon = nativeDeviceIcon;
        this.supportControlLayout = supportControlLayout;
        this.localNameTitleText = localNameTitleText;
        this.nativeDeviceNameText = nativeDeviceNameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, because addView is called on it when
     * attaching.
     */
    @NonNull
    public static LayoutItemDeviceNativeDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot must be false here. With true, the inflater would return parent instead of
        // the inflated root, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.layout_item_device_native_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing ID throws after the view is already attached to
        // parent.
        return bind(root);
    }

    @NonNull
    public static LayoutItemDeviceNativeDeviceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Local names here match the field names, unlike the R.id names, which carry iv, ll
            // and tv prefixes.
            id = R.id.ivArrow;
            ImageView arrowIcon = rootView.findViewById(id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.ivDeviceLock;
            ImageView deviceLockIcon = rootView.findViewById(id);
            if (deviceLockIcon == null) {
                break missingId;
            }

            id = R.id.ivNativeDevice;
            ImageView nativeDeviceIcon = rootView.findViewById(id);
            if (nativeDeviceIcon == null) {
                break missingId;
            }

            id = R.id.llSupportControl;
            LinearLayout supportControlLayout = rootView.findViewById(id);
            if (supportControlLayout == null) {
                break missingId;
            }

            id = R.id.tvLocalNameTitle;
            TextView localNameTitleText = rootView.findViewById(id);
            if (localNameTitleText == null) {
                break missingId;
            }

            id = R.id.tvNativeDeviceName;
            TextView nativeDeviceNameText = rootView.findViewById(id);
            if (nativeDeviceNameText == null) {
                break missingId;
            }

            return new LayoutItemDeviceNativeDeviceBinding((ConstraintLayout) rootView, arrowIcon,
                    deviceLockIcon, nativeDeviceIcon, supportControlLayout, localNameTitleText,
                    nativeDeviceNameText);
        }
        // The message names whichever of the six IDs was being checked when the block was left.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
