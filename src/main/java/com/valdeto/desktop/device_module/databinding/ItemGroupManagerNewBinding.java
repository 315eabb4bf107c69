/*
 * Binds a text view and two image views from the item_group_manager_new layout under a
 * ConstraintLayout root. inflate builds the layout and hands it to bind. bind looks up group_name,
 * ivDelete and ivEdit in that order and fails with a NullPointerException naming the first absent
 * id.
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

public final class ItemGroupManagerNewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView groupName;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivEdit;

    public ItemGroupManagerNewBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView groupName, @NonNull ImageView ivDelete, @NonNull ImageView ivEdit) {
        this.rootView = rootView;
        this.groupName = groupName;
        this.ivDelete = ivDelete;
        this.ivEdit = ivEdit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGroupManagerNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflater from attaching. Attaching happens only through addView when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.item_group_manager_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGroupManagerNewBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id for the error message.
        int id;
        missingId: {
            // id is assigned ahead of each lookup. So if group_name exists but ivDelete does not,
            // the message names ivDelete and ivEdit is never looked up.
            id = R.id.group_name;
            // These casts throw ClassCastException if the child found at the id is of another view
            // type, rather than reporting it as missing.
            TextView groupName = (TextView) rootView.findViewById(id);
            if (groupName == null) {
                break missingId;
            }

            id = R.id.ivDelete;
            ImageView ivDelete = (ImageView) rootView.findViewById(id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.ivEdit;
            ImageView ivEdit = (ImageView) rootView.findViewById(id);
            if (ivEdit == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ItemGroupManagerNewBinding((ConstraintLayout) rootView, groupName, ivDelete,
                    ivEdit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
