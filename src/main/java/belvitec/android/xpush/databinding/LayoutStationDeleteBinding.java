/*
 * Binds a small delete layout: a LinearLayout root with one required text view. inflate builds
 * layout_station_delete and hands the root to bind. bind looks up tvDelete and throws a
 * NullPointerException naming it when it is absent; otherwise it builds the holder.
 */
package belvitec.android.xpush.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import belvitec.android.xpush.R;

public final class LayoutStationDeleteBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView deleteText;

    public LayoutStationDeleteBinding(@NonNull LinearLayout rootLayout,
            @NonNull TextView deleteText) {
        this.rootLayout = rootLayout;
        this.deleteText = deleteText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LayoutStationDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root element are not applied against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStationDeleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_station_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStationDeleteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // tvDelete is the only lookup, so any failure message names it.
            id = R.id.tvDelete;
            TextView tvDelete = rootView.findViewById(id);
            if (tvDelete == null) {
                break missingId;
            }

            // The layout's root element must be a LinearLayout, or this cast throws.
            return new LayoutStationDeleteBinding((LinearLayout) rootView, tvDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
