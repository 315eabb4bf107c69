/*
 * Binds a panel whose ShapeConstraintLayout root holds one MyMaxLimitRecyclerView. Callers inflate
 * the layout themselves and then call bind. bind looks the list up by rv_bandwidth_limit and
 * either returns the holder or throws NullPointerException naming that id.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;
import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarBandwidthLimitBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final MyMaxLimitRecyclerView bandwidthList;

  public LayoutToolbarBandwidthLimitBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull MyMaxLimitRecyclerView bandwidthList) {
    this.rootView = rootView;
    this.bandwidthList = bandwidthList;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarBandwidthLimitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.rv_bandwidth_limit;
      // The generic findViewById result is cast on assignment, so a view with this id but another
      // class throws ClassCastException here.
      MyMaxLimitRecyclerView bandwidthList = rootView.findViewById(id);
      if (bandwidthList == null) {
        break missingId;
      }

      // The root cast requires the root itself to be a ShapeConstraintLayout.
      return new LayoutToolbarBandwidthLimitBinding((ShapeConstraintLayout) rootView,
          bandwidthList);
    }
    // Only one lookup exists, so a failure here always reports :id/rv_bandwidth_limit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
