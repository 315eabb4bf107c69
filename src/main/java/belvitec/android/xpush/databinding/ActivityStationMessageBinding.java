/*
 * Binds the station message list screen: an empty-state image and layout, an included title bar,
 * the message list and the refresh container around it. inflate builds the layout and passes its
 * root to bind. bind looks up the five children in a fixed order and stops at the first one that
 * is absent, throwing with that view's resource name. On success every field is non-null and the
 * root is cast to CustomLinearLayout, and callers then show, hide and fill these views through the
 * public fields.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;

import belvitec.android.xpush.R;
import belvitec.android.xpush.widget.CustomLinearLayout;

/**
 * 站内消息列表
 */
public final class ActivityStationMessageBinding implements ViewBinding {
    @NonNull
    public final CustomLinearLayout rootLayout;

    /**
     * Both empty-state views are required, so bind fails if either one is absent from the layout.
     */
    @NonNull
    public final ImageView noMessageImage;

    @NonNull
    public final LinearLayout noMessageLayout;

    @NonNull
    public final BlockNewTitlebarBinding titleBar;

    @NonNull
    public final RecyclerView messageRecyclerView;

    /**
     * The pull-to-refresh container from the SmartRefresh library. It is required like the other
     * views.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    public ActivityStationMessageBinding(@NonNull CustomLinearLayout rootLayout,
            @NonNull ImageView noMessageImage, @NonNull LinearLayout noMessageLayout,
            @NonNull BlockNewTitlebarBinding titleBar,
            @NonNull RecyclerView messageRecyclerView,
            @NonNull SmartRefreshLayout refreshLayout) {
        this.rootLayout = rootLayout;
        this.noMessageImage = noMessageImage;
        this.noMessageLayout = noMessageLayout;
        this.titleBar = titleBar;
        this.messageRecyclerView = messageRecyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityStationMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form that uses no parent and does no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStationMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attaching is left to the check below, so
        // the same root reaches bind either way.
        View root = inflater.inflate(R.layout.activity_station_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStationMessageBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run ivNoMessage, llNoMessage, messageHeadLayout, msgRecyclerView, then srLayout,
        // and id is updated before each one. If srLayout alone is missing, the exception names
        // srLayout even though the four earlier views were found.
        missingId: {
            id = R.id.ivNoMessage;
            ImageView ivNoMessage = rootView.findViewById(id);
            if (ivNoMessage == null) {
                break missingId;
            }

            id = R.id.llNoMessage;
            LinearLayout llNoMessage = rootView.findViewById(id);
            if (llNoMessage == null) {
                break missingId;
            }

            id = R.id.messageHeadLayout;
            View messageHeadLayout = rootView.findViewById(id);
            if (messageHeadLayout == null) {
                break missingId;
            }
            // The title bar is bound only after its container view is found, so it is never handed
            // a null view.
            BlockNewTitlebarBinding titleBar = BlockNewTitlebarBinding.bind(messageHeadLayout);

            id = R.id.msgRecyclerView;
            RecyclerView msgRecyclerView = rootView.findViewById(id);
            if (msgRecyclerView == null) {
                break missingId;
            }

            id = R.id.srLayout;
            SmartRefreshLayout srLayout = rootView.findViewById(id);
            if (srLayout == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a CustomLinearLayout.
            return new ActivityStationMessageBinding((CustomLinearLayout) rootView, ivNoMessage,
                    llNoMessage, titleBar, msgRecyclerView,
                    srLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
