/*
 * Binds one detail item of an ad message list: an image plus content, time and tag texts under a
 * ConstraintLayout root. inflate builds the layout and hands the root to bind. bind resolves
 * ivHot, tvHotContent, tvHotTime and tvTag in that order. The first absent child ends the search
 * and its resource name goes into a NullPointerException; otherwise the holder is built with every
 * field set.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import belvitec.android.xpush.R;

/**
 * 消息详情的itemview
 */
public final class ItemAdMessageDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView hotImage;

    @NonNull
    public final TextView hotContent;

    @NonNull
    public final TextView hotTime;

    @NonNull
    public final TextView tag;

    public ItemAdMessageDetailBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView hotImage, @NonNull TextView hotContent,
            @NonNull TextView hotTime,
            @NonNull TextView tag) {
        this.rootLayout = rootLayout;
        this.hotImage = hotImage;
        this.hotContent = hotContent;
        this.hotTime = hotTime;
        this.tag = tag;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemAdMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing the parent with attach set to false lets the inflater size the root for that parent.
     * Adding the root afterwards keeps bind working on the layout root in both cases, and a true
     * attachToParent needs a non-null parent.
     */
    @NonNull
    public static ItemAdMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_ad_message_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAdMessageDetailBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the view being looked up. For example, with ivHot and tvHotContent present but
        // tvHotTime missing, the break leaves id at tvHotTime and the message names it.
        missingId: {
            id = R.id.ivHot;
            ImageView ivHot = rootView.findViewById(id);
            if (ivHot == null) {
                break missingId;
            }

            id = R.id.tvHotContent;
            TextView tvHotContent = rootView.findViewById(id);
            if (tvHotContent == null) {
                break missingId;
            }

            id = R.id.tvHotTime;
            TextView tvHotTime = rootView.findViewById(id);
            if (tvHotTime == null) {
                break missingId;
            }

            id = R.id.tvTag;
            TextView tvTag = rootView.findViewById(id);
            if (tvTag == null) {
                break missingId;
            }

            // The layout's root must be a ConstraintLayout for this cast to succeed.
            return new ItemAdMessageDetailBinding((ConstraintLayout) rootView, ivHot, tvHotContent,
                    tvHotTime, tvTag);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
