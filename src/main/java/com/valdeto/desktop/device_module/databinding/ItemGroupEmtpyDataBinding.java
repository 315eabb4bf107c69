/*
 * Binds the single image view of the item_group_emtpy_data layout alongside its ConstraintLayout
 * root. inflate creates the layout from XML and delegates to bind, which throws a
 * NullPointerException naming iv_empty_data if that child is absent.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class ItemGroupEmtpyDataBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivEmptyData;

    public ItemGroupEmtpyDataBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivEmptyData) {
        this.rootView = rootView;
        this.ivEmptyData = ivEmptyData;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGroupEmtpyDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false, so it only borrows the parent's layout parameters. The addView
        // below is the only place the view is attached, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.item_group_emtpy_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGroupEmtpyDataBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id for the error message.
        int id;
        missingId: {
            // With one child, iv_empty_data is the only id the error message can ever report.
            id = R.id.iv_empty_data;
            ImageView ivEmptyData = (ImageView) rootView.findViewById(id);
            if (ivEmptyData == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException when the view is not a ConstraintLayout.
            return new ItemGroupEmtpyDataBinding((ConstraintLayout) rootView, ivEmptyData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
