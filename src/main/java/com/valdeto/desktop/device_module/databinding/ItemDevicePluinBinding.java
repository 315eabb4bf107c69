/*
 * Holds the image and two text views of the item_device_pluin layout under its ConstraintLayout
 * root. inflate builds the layout and passes it to bind. bind finds each child by id in a fixed
 * order and throws a NullPointerException naming the first one it cannot find.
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

public final class ItemDevicePluinBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivPluin;

    @NonNull
    public final TextView tvOutDate;

    @NonNull
    public final TextView tvPluinName;

    public ItemDevicePluinBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPluin,
            @NonNull TextView tvOutDate, @NonNull TextView tvPluinName) {
        this.rootView = rootView;
        this.ivPluin = ivPluin;
        this.tvOutDate = tvOutDate;
        this.tvPluinName = tvPluinName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDevicePluinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView attaches the view only when asked to. If
        // attachToParent is true and parent is null, addView throws.
        View root = inflater.inflate(R.layout.item_device_pluin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDevicePluinBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id for the error message.
        int id;
        missingId: {
            // Each id is stored before its lookup, so a break leaves the first missing one in id.
            // For example, a root lacking tv_out_date reports that id and never searches for
            // tv_pluin_name.
            id = R.id.iv_pluin;
            ImageView ivPluin = (ImageView) rootView.findViewById(id);
            if (ivPluin == null) {
                break missingId;
            }

            id = R.id.tv_out_date;
            TextView tvOutDate = (TextView) rootView.findViewById(id);
            if (tvOutDate == null) {
                break missingId;
            }

            id = R.id.tv_pluin_name;
            TextView tvPluinName = (TextView) rootView.findViewById(id);
            if (tvPluinName == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the given root is not a ConstraintLayout.
            return new ItemDevicePluinBinding((ConstraintLayout) rootView, ivPluin, tvOutDate,
                    tvPluinName);
        }
        // getResourceName turns the numeric id left by the break into its resource name for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
