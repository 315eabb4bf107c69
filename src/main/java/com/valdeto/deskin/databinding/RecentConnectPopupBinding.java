/*
 * Binds the recent-connections popup from a root that is already inflated. Bind casts the root to
 * LinearLayout, finds the two text views, and throws with the first missing ID's name. There is no
 * inflate helper here, so callers must inflate the layout themselves.
 */
package com.valdeto.deskin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.deskin.R;

public final class RecentConnectPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvClearRecent;

  @NonNull
  public final TextView tvHideRecent;

  public RecentConnectPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView tvClearRecent, @NonNull TextView tvHideRecent) {
    this.rootView = rootView;
    this.container = container;
    this.tvClearRecent = tvClearRecent;
    this.tvHideRecent = tvHideRecent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentConnectPopupBinding bind(@NonNull View rootView) {
    // The root itself serves as container, so container and rootView are the same object; a root
    // that is not a LinearLayout fails here with ClassCastException.
    LinearLayout container = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.tvClearRecent;
      TextView tvClearRecent = (TextView) rootView.findViewById(id);
      if (tvClearRecent == null) {
        break missingId;
      }

      id = R.id.tvHideRecent;
      TextView tvHideRecent = (TextView) rootView.findViewById(id);
      if (tvHideRecent == null) {
        break missingId;
      }

      return new RecentConnectPopupBinding((LinearLayout) rootView, container, tvClearRecent,
          tvHideRecent);
    }
    // id still holds the lookup that failed, so the message names either tvClearRecent or
    // tvHideRecent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
