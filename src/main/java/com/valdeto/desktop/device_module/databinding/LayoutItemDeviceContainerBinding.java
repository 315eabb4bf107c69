/*
 * Holds typed references to the device container item layout: a ConstraintLayout root wrapping a
 * card-style and a list-style sub-layout, each reached through its own nested binding. inflate
 * builds the view tree and hands it to bind. bind looks up both sub-layouts by ID and binds each
 * one. It returns a binding only when every lookup succeeds, and otherwise throws with the name of
 * the first missing ID.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class LayoutItemDeviceContainerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * This is a nested binding over the view found under R.id.cardLayout, not a view itself, so
     * the card's children are reached through its fields.
     */
    @NonNull
    public final LayoutItemDeviceCardViewBinding cardLayout;

    @NonNull
    public final LayoutItemDeviceTabulationViewBinding listLayout;

    public LayoutItemDeviceContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutItemDeviceCardViewBinding cardLayout,
            @NonNull LayoutItemDeviceTabulationViewBinding listLayout) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.listLayout = listLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemDeviceContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false uses parent only for layout params and returns the
        // layout's own root. Attaching happens below through addView, and only when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.layout_item_device_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemDeviceContainerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before checking it, so breaking out leaves id on the
        // view that was missing. For example, if cardLayout is found but listLayout is not, the
        // error names R.id.listLayout.
        missingId: {
            id = R.id.cardLayout;
            View cardLayout = rootView.findViewById(id);
            if (cardLayout == null) {
                break missingId;
            }
            // The nested bind does its own lookups and can throw its own missing-ID exception
            // before listLayout is ever checked.
            LayoutItemDeviceCardViewBinding _cardLayout = LayoutItemDeviceCardViewBinding.bind(cardLayout);

            id = R.id.listLayout;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }
            LayoutItemDeviceTabulationViewBinding _listLayout = LayoutItemDeviceTabulationViewBinding.bind(view);
            // The root is cast to ConstraintLayout, so a root of any other type fails here with
            // ClassCastException.
            return new LayoutItemDeviceContainerBinding((ConstraintLayout) rootView, _cardLayout, _listLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
