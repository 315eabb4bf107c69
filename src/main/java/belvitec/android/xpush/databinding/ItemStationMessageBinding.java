/*
 * Binds a message list item whose content sits in a LeftSlideView, plus a receive-time label,
 * under a ConstraintLayout root. Only the three-argument inflate exists, so callers always name
 * the parent and whether to attach. bind requires lsView and then tvRcvTime, and throws with the
 * name of the first one that is missing.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import belvitec.android.xpush.R;
import belvitec.android.xpush.widget.LeftSlideView;

/**
 * 消息itemview
 */
public final class ItemStationMessageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LeftSlideView slideView;


    @NonNull
    public final TextView receiveTime;

    public ItemStationMessageBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull LeftSlideView slideView, @NonNull TextView receiveTime) {
        this.rootLayout = rootLayout;
        this.slideView = slideView;
        this.receiveTime = receiveTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * With attachToParent true the parent must not be null, because addView is called on it.
     */
    @NonNull
    public static ItemStationMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_station_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStationMessageBinding bind(@NonNull View rootView) {
        int id;
        // If lsView is missing, the search stops there and tvRcvTime is never looked up. The
        // message then names lsView.
        missingId: {
            id = R.id.lsView;
            LeftSlideView lsView = rootView.findViewById(id);
            if (lsView == null) {
                break missingId;
            }


            id = R.id.tvRcvTime;
            TextView tvRcvTime = rootView.findViewById(id);
            if (tvRcvTime == null) {
                break missingId;
            }

            // The cast needs the layout's root element to be a ConstraintLayout.
            return new ItemStationMessageBinding((ConstraintLayout) rootView, lsView, tvRcvTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
