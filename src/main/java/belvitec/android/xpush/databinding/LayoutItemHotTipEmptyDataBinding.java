/*
 * Binds the empty-data placeholder item: a ConstraintLayout root holding one image. inflate builds
 * layout_item_hot_tip_empty_data and passes the root to bind. bind requires iv_empty_data and
 * throws with its resource name if that view is not found.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import belvitec.android.xpush.R;

public final class LayoutItemHotTipEmptyDataBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The required empty-state image. bind never yields a holder without it.
     */
    @NonNull
    public final ImageView emptyDataImage;

    public LayoutItemHotTipEmptyDataBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView emptyDataImage) {
        this.rootLayout = rootLayout;
        this.emptyDataImage = emptyDataImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutItemHotTipEmptyDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Only the three-argument inflate exists, so callers pass either a real parent or null
        // with attachToParent set to false.
        View root = inflater.inflate(R.layout.layout_item_hot_tip_empty_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemHotTipEmptyDataBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_empty_data;
            ImageView ivEmptyData = rootView.findViewById(id);
            if (ivEmptyData == null) {
                break missingId;
            }

            // The cast needs the layout's root element to be a ConstraintLayout.
            return new LayoutItemHotTipEmptyDataBinding((ConstraintLayout) rootView, ivEmptyData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
