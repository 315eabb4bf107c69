/*
 * Binds the item_connect_search layout to its two AppCompatImageViews and one AppCompatTextView.
 * inflate builds the view tree and hands its root to bind, which checks three IDs in order and
 * throws a NullPointerException naming the first one absent; otherwise it returns a binding whose
 * getRoot is the root ConstraintLayout.
 */
package com.valdeto.deskin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.deskin.R;

public final class ItemConnectSearchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView deviceIconImage;

    @NonNull
    public final AppCompatImageView fillContentImage;

    @NonNull
    public final AppCompatTextView deviceNameText;

    public ItemConnectSearchBinding(
            @NonNull final ConstraintLayout rootLayout,
            @NonNull final AppCompatImageView deviceIconImage,
            @NonNull final AppCompatImageView fillContentImage,
            @NonNull final AppCompatTextView deviceNameText
    ) {
        this.rootLayout = rootLayout;
        this.deviceIconImage = deviceIconImage;
        this.fillContentImage = fillContentImage;
        this.deviceNameText = deviceNameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Callers must choose attachment explicitly. true needs a non-null parent, because the root is
     * inflated unattached and then added with parent.addView.
     */
    @NonNull
    public static ItemConnectSearchBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.item_connect_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * For example, a root holding ivDeviceIcon and ivFillContent but not tvDeviceName leaves id at
     * tvDeviceName, so the exception names that ID. The root must also be a ConstraintLayout for
     * the final cast to succeed.
     */
    @NonNull
    public static ItemConnectSearchBinding bind(@NonNull final View rootView) {
        // Set before each lookup so the failure path can name the view that was not found.
        int id;
        missingId:
        {
            id = R.id.ivDeviceIcon;
            final AppCompatImageView deviceIconImage = rootView.findViewById(id);
            if (deviceIconImage == null) {
                break missingId;
            }

            id = R.id.ivFillContent;
            final AppCompatImageView fillContentImage = rootView.findViewById(id);
            if (fillContentImage == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            final AppCompatTextView deviceNameText = rootView.findViewById(id);
            if (deviceNameText == null) {
                break missingId;
            }

            return new ItemConnectSearchBinding((ConstraintLayout) rootView, deviceIconImage, fillContentImage, deviceNameText);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
