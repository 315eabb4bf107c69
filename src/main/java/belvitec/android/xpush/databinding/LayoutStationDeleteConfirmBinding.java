/*
 * Binds the delete confirmation layout, a LinearLayout root with one required text view. It reuses
 * the tvDelete ID; because findViewById searches only under the given root, this binding and the
 * plain delete binding do not clash. bind throws with the tvDelete name if that view is absent.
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

public final class LayoutStationDeleteConfirmBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView deleteText;

    public LayoutStationDeleteConfirmBinding(@NonNull LinearLayout rootLayout,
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
    public static LayoutStationDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStationDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the layout params. The root is added by hand only when asked, and
        // asking requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_station_delete_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStationDeleteConfirmBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tvDelete;
            TextView tvDelete = rootView.findViewById(id);
            if (tvDelete == null) {
                break missingId;
            }

            // The cast requires a LinearLayout at the top of the layout.
            return new LayoutStationDeleteConfirmBinding((LinearLayout) rootView, tvDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
