/*
 * Binds a text message item: a ConstraintLayout root holding a circle marker view, an inner
 * ConstraintLayout, and title, content and source labels. inflate builds the layout and hands the
 * root to bind. bind resolves circleView, clItemView, tvContent, tvMsgSource and tvTitle in that
 * order, stopping at the first absent one and throwing with its resource name. The holder is built
 * only when all five are found.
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

public final class LayoutStationMessgeTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Typed only as View, since bind checks nothing more than that it is present.
     */
    @NonNull
    public final View circleView;

    /**
     * An inner ConstraintLayout, separate from the root. The lookup assigns it straight to that
     * type.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView source;

    @NonNull
    public final TextView title;

    public LayoutStationMessgeTextBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull View circleView, @NonNull ConstraintLayout itemLayout,
            @NonNull TextView content, @NonNull TextView source, @NonNull TextView title) {
        this.rootLayout = rootLayout;
        this.circleView = circleView;
        this.itemLayout = itemLayout;
        this.content = content;
        this.source = source;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutStationMessgeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStationMessgeTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_station_messge_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStationMessgeTextBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup. For example, if tvContent is missing, tvMsgSource
        // and tvTitle are never searched and the message names tvContent.
        missingId: {
            id = R.id.circleView;
            View circleView = rootView.findViewById(id);
            if (circleView == null) {
                break missingId;
            }

            id = R.id.clItemView;
            ConstraintLayout itemView = rootView.findViewById(id);
            if (itemView == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvMsgSource;
            TextView tvMsgSource = rootView.findViewById(id);
            if (tvMsgSource == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast needs a ConstraintLayout at the top of the layout.
            return new LayoutStationMessgeTextBinding((ConstraintLayout) rootView, circleView,
                    itemView, tvContent, tvMsgSource, tvTitle);
        }
        // getResourceName gives the full package:type/entry name of the missing ID for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
