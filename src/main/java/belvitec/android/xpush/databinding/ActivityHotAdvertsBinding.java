/*
 * Looks up the message list and the embedded title bar inside the layout and holds them as typed
 * fields. inflate builds the layout from resources and hands its root to bind. bind checks each
 * required child in turn and either builds the holder or throws, naming the first child it could
 * not find. The caller keeps the returned object and uses getRoot as the content view.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;

import belvitec.android.xpush.R;
import belvitec.android.xpush.widget.CustomLinearLayout;

/**
 * 热门推荐
 */
public final class ActivityHotAdvertsBinding implements ViewBinding {
    @NonNull
    public final CustomLinearLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Wraps the included title bar view through its own binding class, so that bar's children are
     * reachable as fields too.
     */
    @NonNull
    public final BlockNewTitlebarBinding titleBar;

    public ActivityHotAdvertsBinding(@NonNull CustomLinearLayout rootLayout,
            @NonNull RecyclerView recyclerView, @NonNull BlockNewTitlebarBinding titleBar) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public CustomLinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityHotAdvertsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout_ attributes on the root element are not applied
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHotAdvertsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build fitting layout params. Attaching is
        // done by hand below, so bind always receives the layout's own root. If attachToParent is
        // true, the parent must not be null.
        View root = inflater.inflate(R.layout.activity_hot_adverts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHotAdvertsBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last ID looked up, so on break it names the first view that was not
        // found. For example, if recyclerView exists but topTittleBar does not, the message names
        // topTittleBar.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.topTittleBar;
            View topTittleBar = rootView.findViewById(id);
            if (topTittleBar == null) {
                break missingId;
            }
            BlockNewTitlebarBinding titleBar = BlockNewTitlebarBinding.bind(topTittleBar);

            // The layout's root element must itself be a CustomLinearLayout, or this cast throws
            // ClassCastException.
            return new ActivityHotAdvertsBinding((CustomLinearLayout) rootView, recyclerView,
                    titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
