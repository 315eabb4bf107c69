/*
 * Binds eleven children of the item_serach_device_view layout under a ConstraintLayout root: a
 * ConstraintLayout, two ImageViews, two plain Views, a LinearLayout, a ShapeableImageView and four
 * TextViews. inflate builds the layout and hands it to bind. bind resolves each child by id in
 * field order and throws a NullPointerException naming the first id it cannot find. The binding
 * only keeps references, in final fields set once by the constructor.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.valdeto.desktop.device_module.R;

public final class ItemSerachDeviceViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clDeviceInfo;

    @NonNull
    public final ImageView ivDeviceLock;

    @NonNull
    public final ImageView ivDeviceType;

    /**
     * Typed as a plain View, so bind takes whatever view carries this id without a cast.
     */
    @NonNull
    public final View ivStatusDot;

    @NonNull
    public final LinearLayout llSupportControl;

    /**
     * A Material ShapeableImageView. The cast in bind fails with ClassCastException if the layout
     * uses an unrelated class for this id.
     */
    @NonNull
    public final ShapeableImageView sivDeviceRemote;

    /**
     * Filled from the view whose id is R.id.smegmaView, so the field name and the layout id
     * differ.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView tvDeviceId;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDeviceType;

    @NonNull
    public final TextView tvLocalDevice;

    /**
     * Assigns the arguments in order with no checks. Passing views in directly bypasses the lookup
     * and error reporting that bind performs.
     */
    public ItemSerachDeviceViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clDeviceInfo, @NonNull ImageView ivDeviceLock,
            @NonNull ImageView ivDeviceType, @NonNull View ivStatusDot,
            @NonNull LinearLayout llSupportControl, @NonNull ShapeableImageView sivDeviceRemote,
            @NonNull View dividerView, @NonNull TextView tvDeviceId, @NonNull TextView tvDeviceName,
            @NonNull TextView tvDeviceType, @NonNull TextView tvLocalDevice) {
        this.rootView = rootView;
        this.clDeviceInfo = clDeviceInfo;
        this.ivDeviceLock = ivDeviceLock;
        this.ivDeviceType = ivDeviceType;
        this.ivStatusDot = ivStatusDot;
        this.llSupportControl = llSupportControl;
        this.sivDeviceRemote = sivDeviceRemote;
        this.dividerView = dividerView;
        this.tvDeviceId = tvDeviceId;
        this.tvDeviceName = tvDeviceName;
        this.tvDeviceType = tvDeviceType;
        this.tvLocalDevice = tvLocalDevice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSerachDeviceViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so the view gets the parent's layout parameters but
        // joins the parent only through addView. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_serach_device_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSerachDeviceViewBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id for the error message.
        int id;
        missingId: {
            // Setting id before every lookup means a break reports the earliest missing child. If
            // only tvDeviceName were absent, the eight earlier lookups succeed, id holds
            // R.id.tvDeviceName, and tvDeviceType and tvLocalDevice are never searched.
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

            // The layout id here differs from the field it fills. A rename in the layout must be
            // mirrored on this line; searching for the field name will not find it.
            id = R.id.smegmaView;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.tvDeviceId;
            TextView tvDeviceId = (TextView) rootView.findViewById(id);
            if (tvDeviceId == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            TextView tvDeviceName = (TextView) rootView.findViewById(id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tvDeviceType;
            TextView tvDeviceType = (TextView) rootView.findViewById(id);
            if (tvDeviceType == null) {
                break missingId;
            }

            id = R.id.tvLocalDevice;
            TextView tvLocalDevice = (TextView) rootView.findViewById(id);
            if (tvLocalDevice == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the passed view is a
            // ConstraintLayout.
            return new ItemSerachDeviceViewBinding((ConstraintLayout) rootView, clDeviceInfo,
                    ivDeviceLock, ivDeviceType, ivStatusDot, llSupportControl, sivDeviceRemote,
                    dividerView, tvDeviceId, tvDeviceName, tvDeviceType, tvLocalDevice);
        }
        // Converts the numeric id left by the break into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
