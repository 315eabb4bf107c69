/*
 * Gives typed, final references to the views of the activity_change_android_device layout, whose
 * root is a LinearLayout. The views include a button, two RecyclerViews, a NestedScrollView, two
 * LinearLayouts and several text views. inflate builds the layout and passes its root to bind.
 * bind finds each required view by id, in the order the fields are declared, and throws on the
 * first one that is absent, naming its id. No nested binding is involved; every view is found
 * directly from the root.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class ActivityChangeAndroidDeviceBinding implements ViewBinding {
    /**
     * The layout root, cast to LinearLayout in bind; getRoot returns it.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final LinearLayout llLoginEmpty;

    @NonNull
    public final NestedScrollView nvContent;

    /**
     * Both RecyclerViews are only located by this class; it sets no adapter or layout manager on
     * them.
     */
    @NonNull
    public final RecyclerView rlvControl;

    @NonNull
    public final RecyclerView rlvOther;

    @NonNull
    public final TextView tvAccess;

    @NonNull
    public final TextView tvCurrent;

    @NonNull
    public final TextView tvEle;

    @NonNull
    public final TextView tvOpen;

    @NonNull
    public final TextView tvOpenEle;

    @NonNull
    public final TextView tvOther;

    /**
     * Stores the arguments as given; bind is the route that confirms each of them was found.
     */
    public ActivityChangeAndroidDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
                                              @NonNull ImageView ivIcon, @NonNull LinearLayout llEmpty,
                                              @NonNull LinearLayout llLoginEmpty,
                                              @NonNull NestedScrollView nvContent,
                                              @NonNull RecyclerView rlvControl, @NonNull RecyclerView rlvOther,
                                              @NonNull TextView tvAccess, @NonNull TextView tvCurrent,
                                              @NonNull TextView tvEle, @NonNull TextView tvOpen,
                                              @NonNull TextView tvOpenEle, @NonNull TextView tvOther) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.ivIcon = ivIcon;
        this.llEmpty = llEmpty;
        this.llLoginEmpty = llLoginEmpty;
        this.nvContent = nvContent;
        this.rlvControl = rlvControl;
        this.rlvOther = rlvOther;
        this.tvAccess = tvAccess;
        this.tvCurrent = tvCurrent;
        this.tvEle = tvEle;
        this.tvOpen = tvOpen;
        this.tvOpenEle = tvOpenEle;
        this.tvOther = tvOther;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root receives no parent-derived layout params and stays
     * detached.
     */
    @NonNull
    public static ActivityChangeAndroidDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is invoked on it
     * directly.
     */
    @NonNull
    public static ActivityChangeAndroidDeviceBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the layout params come from parent, while
        // the addView call below controls attachment.
        View root = inflater.inflate(R.layout.activity_change_android_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangeAndroidDeviceBinding bind(@NonNull View rootView) {
        // After a break, this still holds the id of the first view that was not found.
        int id;
        // Every failed lookup breaks to the throw after this block. The return inside is reached
        // only when all thirteen views exist.
        missingId: {
            id = R.id.btnLogin;
            // If a view is found under this id but is of another type, the cast throws
            // ClassCastException instead of the missing-view error.
            Button btnLogin = (Button) rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = (ImageView) rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.llEmpty;
            LinearLayout llEmpty = (LinearLayout) rootView.findViewById(id);
            if (llEmpty == null) {
                break missingId;
            }

            id = R.id.llLoginEmpty;
            LinearLayout llLoginEmpty = (LinearLayout) rootView.findViewById(id);
            if (llLoginEmpty == null) {
                break missingId;
            }

            id = R.id.nvContent;
            NestedScrollView nvContent = (NestedScrollView) rootView.findViewById(id);
            if (nvContent == null) {
                break missingId;
            }

            id = R.id.rlvControl;
            RecyclerView rlvControl = (RecyclerView) rootView.findViewById(id);
            if (rlvControl == null) {
                break missingId;
            }

            id = R.id.rlvOther;
            RecyclerView rlvOther = (RecyclerView) rootView.findViewById(id);
            if (rlvOther == null) {
                break missingId;
            }

            id = R.id.tvAccess;
            TextView tvAccess = (TextView) rootView.findViewById(id);
            if (tvAccess == null) {
                break missingId;
            }

            id = R.id.tvCurrent;
            TextView tvCurrent = (TextView) rootView.findViewById(id);
            if (tvCurrent == null) {
                break missingId;
            }

            id = R.id.tvEle;
            TextView tvEle = (TextView) rootView.findViewById(id);
            if (tvEle == null) {
                break missingId;
            }

            id = R.id.tvOpen;
            TextView tvOpen = (TextView) rootView.findViewById(id);
            if (tvOpen == null) {
                break missingId;
            }

            id = R.id.tvOpenEle;
            TextView tvOpenEle = (TextView) rootView.findViewById(id);
            if (tvOpenEle == null) {
                break missingId;
            }

            id = R.id.tvOther;
            TextView tvOther = (TextView) rootView.findViewById(id);
            if (tvOther == null) {
                break missingId;
            }

            // rootView must itself be a LinearLayout, or this cast throws ClassCastException even
            // though every lookup succeeded.
            return new ActivityChangeAndroidDeviceBinding((LinearLayout) rootView, btnLogin, ivIcon, llEmpty,
                    llLoginEmpty, nvContent, rlvControl, rlvOther, tvAccess, tvCurrent, tvEle, tvOpen, tvOpenEle,
                    tvOther);
        }
        // Converts the id to its resource name. For example, with nvContent absent, the four
        // lookups before it pass, id holds R.id.nvContent at the break, and the thrown
        // NullPointerException names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
