/*
 * Binds an inflated mode selection panel with a ShapeConstraintLayout root to its one
 * RecyclerView, which bind looks up by the rv_rate_refresh ID and exposes as rateRefreshList.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarModeCheckBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final RecyclerView rateRefreshList;

  public LayoutToolbarModeCheckBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull RecyclerView rateRefreshList) {
    this.rootView = rootView;
    this.rateRefreshList = rateRefreshList;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarModeCheckBinding bind(@NonNull View rootView) {
    int id;
    // If the list is not found, the break skips the return and control reaches the throw with id
    // still set to rv_rate_refresh.
    missingId: {
      id = R.id.rv_rate_refresh;
      RecyclerView rateRefreshList = rootView.findViewById(id);
      if (rateRefreshList == null) {
        break missingId;
      }

      // Requires the root itself to be a ShapeConstraintLayout; otherwise the cast throws
      // ClassCastException.
      return new LayoutToolbarModeCheckBinding((ShapeConstraintLayout) rootView, rateRefreshList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
