/*
 * Binds an ad message list item whose only required child is a LeftSlideView, under a
 * ConstraintLayout root. inflate builds the layout and hands the root to bind. bind looks up
 * lsView and throws a NullPointerException with its resource name when it is absent.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import belvitec.android.xpush.R;
import belvitec.android.xpush.widget.LeftSlideView;

/**
 * 广告消息的itemview
 */
public final class LayoutItemAdMessageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LeftSlideView slideView;

    public LayoutItemAdMessageBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull LeftSlideView slideView) {
        this.rootLayout = rootLayout;
        this.slideView = slideView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutItemAdMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is left to the check below, so
        // the root is returned whether or not it was attached.
        View root = inflater.inflate(R.layout.layout_item_ad_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemAdMessageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.lsView;
            LeftSlideView lsView = rootView.findViewById(id);
            if (lsView == null) {
                break missingId;
            }


            // The root view must be a ConstraintLayout; any other type makes this cast throw.
            return new LayoutItemAdMessageBinding((ConstraintLayout) rootView, lsView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
