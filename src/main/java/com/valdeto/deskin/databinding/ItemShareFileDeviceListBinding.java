/*
 * Binds the item_share_file_device_list layout to a checkbox, containers, images, text views and a
 * divider. inflate builds the view tree and passes its root to bind, which resolves twelve child
 * IDs in a fixed order. It builds an immutable binding only when all twelve are found. The first
 * missing ID is turned into its resource name and thrown in a NullPointerException, and getRoot
 * returns the root ConstraintLayout.
 */
package com.valdeto.deskin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.valdeto.deskin.R;

/**
 * Every field is final and set once by the constructor, so the binding holds only fixed view
 * references.
 */
public final class ItemShareFileDeviceListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final ConstraintLayout deviceInfoLayout;

    @NonNull
    public final ImageView deviceTypeImage;

    /**
     * Bound from ivStatusDot but typed as a plain View, so only View methods are available on it
     * without a cast.
     */
    @NonNull
    public final View statusDotView;

    @NonNull
    public final LinearLayout supportControlLayout;

    /**
     * Bound from sivDeviceRemote; deviceRemoteBlurImage below comes from the separate ID
     * sivDeviceRemoteBlur, and both are ShapeableImageView.
     */
    @NonNull
    public final ShapeableImageView deviceRemoteImage;

    @NonNull
    public final ShapeableImageView deviceRemoteBlurImage;

    /**
     * Bound from the ID smegmaView as a plain View.
     */
    @NonNull
    public final View smegmaView;

    /**
     * Bound from tvDeviceName, an ID that ItemConnectSearchBinding also uses. bind searches only
     * the rootView it is given, so each binding finds the view in its own tree.
     */
    @NonNull
    public final TextView deviceNameText;

    /**
     * Bound from tv_share_file_item_device_id; deviceTitleText likewise comes from
     * tv_share_file_item_device_title.
     */
    @NonNull
    public final TextView deviceIdText;

    @NonNull
    public final TextView deviceTitleText;

    @NonNull
    public final View dividerView;

    /**
     * Assigns the references without checking them; bind supplies only views it has already found
     * non-null.
     */
    public ItemShareFileDeviceListBinding(
            @NonNull final ConstraintLayout rootLayout,
            @NonNull final CheckBox checkBox,
            @NonNull final ConstraintLayout deviceInfoLayout,
            @NonNull final ImageView deviceTypeImage,
            @NonNull final View statusDotView,
            @NonNull final LinearLayout supportControlLayout,
            @NonNull final ShapeableImageView deviceRemoteImage,
            @NonNull final ShapeableImageView deviceRemoteBlurImage,
            @NonNull final View smegmaView,
            @NonNull final TextView deviceNameText,
            @NonNull final TextView deviceIdText,
            @NonNull final TextView deviceTitleText,
            @NonNull final View dividerView
    ) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.deviceInfoLayout = deviceInfoLayout;
        this.deviceTypeImage = deviceTypeImage;
        this.statusDotView = statusDotView;
        this.supportControlLayout = supportControlLayout;
        this.deviceRemoteImage = deviceRemoteImage;
        this.deviceRemoteBlurImage = deviceRemoteBlurImage;
        this.smegmaView = smegmaView;
        this.deviceNameText = deviceNameText;
        this.deviceIdText = deviceIdText;
        this.deviceTitleText = deviceTitleText;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * The root is inflated unattached, with parent used for LayoutParams, then added by hand when
     * attachToParent is true. That case needs a non-null parent.
     */
    @NonNull
    public static ItemShareFileDeviceListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.item_share_file_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If every ID through sivDeviceRemoteBlur is present but smegmaView is not, id holds
     * R.id.smegmaView at the break and the message names it. A view of the wrong class under any
     * ID throws ClassCastException at its typed assignment instead.
     */
    @NonNull
    public static ItemShareFileDeviceListBinding bind(@NonNull final View rootView) {
        // Updated before each lookup, because the failure path reads it to name the view that was
        // not found.
        int id;
        missingId:
        {
            id = R.id.cbCheckBox;
            final CheckBox checkBox = rootView.findViewById(id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.clDeviceInfo;
            final ConstraintLayout deviceInfoLayout = rootView.findViewById(id);
            if (deviceInfoLayout == null) {
                break missingId;
            }

            id = R.id.ivDeviceType;
            final ImageView deviceTypeImage = rootView.findViewById(id);
            if (deviceTypeImage == null) {
                break missingId;
            }

            id = R.id.ivStatusDot;
            final View statusDotView = rootView.findViewById(id);
            if (statusDotView == null) {
                break missingId;
            }

            id = R.id.llSupportControl;
            final LinearLayout supportControlLayout = rootView.findViewById(id);
            if (supportControlLayout == null) {
                break missingId;
            }

            id = R.id.sivDeviceRemote;
            final ShapeableImageView deviceRemoteImage = rootView.findViewById(id);
            if (deviceRemoteImage == null) {
                break missingId;
            }

            id = R.id.sivDeviceRemoteBlur;
            final ShapeableImageView deviceRemoteBlurImage = rootView.findViewById(id);
            if (deviceRemoteBlurImage == null) {
                break missingId;
            }

            id = R.id.smegmaView;
            final View smegmaView = rootView.findViewById(id);
            if (smegmaView == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            final TextView deviceNameText = rootView.findViewById(id);
            if (deviceNameText == null) {
                break missingId;
            }

            id = R.id.tv_share_file_item_device_id;
            final TextView deviceIdText = rootView.findViewById(id);
            if (deviceIdText == null) {
                break missingId;
            }

            id = R.id.tv_share_file_item_device_title;
            final TextView deviceTitleText = rootView.findViewById(id);
            if (deviceTitleText == null) {
                break missingId;
            }

            id = R.id.view_divider;
            final View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            // The root cast runs only after all twelve lookups succeed, so a non-ConstraintLayout
            // root is reported only once every child exists.
            return new ItemShareFileDeviceListBinding((ConstraintLayout) rootView, checkBox, deviceInfoLayout, deviceTypeImage, statusDotView, supportControlLayout, deviceRemoteImage, deviceRemoteBlurImage, smegmaView, deviceNameText, deviceIdText, deviceTitleText, dividerView);
        }
        // Resolves the failing ID to its package:type/entry name for the message; an invalid id
        // would raise Resources.NotFoundException here instead.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
