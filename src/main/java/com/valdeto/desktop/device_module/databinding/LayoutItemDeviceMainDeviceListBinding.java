/*
 * Gives typed access to the main device list section under one ConstraintLayout root: a page
 * container, a group tag RecyclerView, a group image, a divider line and a ViewPager2. bind is the
 * only factory, so callers must pass a view that is already inflated. It checks the five IDs in a
 * fixed order, stops at the first one that is absent and throws with that ID's name.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.valdeto.desktop.device_module.R;

public final class LayoutItemDeviceMainDeviceListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * This field comes from R.id.clPage. Field names here differ from the layout IDs, so search
     * the XML by ID, not by field name.
     */
    @NonNull
    public final ConstraintLayout pageLayout;

    @NonNull
    public final RecyclerView groupTagList;

    @NonNull
    public final ImageView groupView;

    /**
     * This field comes from R.id.line and is typed as a plain View, so any view class at that ID
     * is accepted.
     */
    @NonNull
    public final View dividerLine;

    @NonNull
    public final ViewPager2 viewPager;

    public LayoutItemDeviceMainDeviceListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout pageLayout, @NonNull RecyclerView groupTagList,
            @NonNull ImageView groupView, @NonNull View dividerLine,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.pageLayout = pageLayout;
        this.groupTagList = groupTagList;
        this.groupView = groupView;
        this.dividerLine = dividerLine;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemDeviceMainDeviceListBinding bind(@NonNull View rootView) {
        int id;
        // The order of lookups decides which ID is reported. If both groupTag and line are absent,
        // the exception names groupTag, because it is checked first.
        missingId: {
            id = R.id.clPage;
            ConstraintLayout clPage = rootView.findViewById(id);
            if (clPage == null) {
                break missingId;
            }

            id = R.id.groupTag;
            RecyclerView groupTag = rootView.findViewById(id);
            if (groupTag == null) {
                break missingId;
            }

            id = R.id.ivGroupView;
            ImageView ivGroupView = rootView.findViewById(id);
            if (ivGroupView == null) {
                break missingId;
            }

            id = R.id.line;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = R.id.viewPager2;
            ViewPager2 viewPager2 = rootView.findViewById(id);
            if (viewPager2 == null) {
                break missingId;
            }

            // Every reference is found before anything is constructed, so a returned binding never
            // holds a null view.
            return new LayoutItemDeviceMainDeviceListBinding((ConstraintLayout) rootView, clPage,
                    groupTag, ivGroupView, line, viewPager2);
        }
        // getResourceName turns the int ID into its package:type/entry name so the message shows
        // which view was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
