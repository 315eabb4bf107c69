/*
 * Works like the private-screen binding but for rv_rate_refresh: bind looks up that single
 * RecyclerView under a ShapeConstraintLayout root, and the constructor keeps both references for
 * getRoot and direct field access.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarRateRefreshBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvRateRefresh;

  public LayoutToolbarRateRefreshBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull RecyclerView rvRateRefresh) {
    this.rootView = rootView;
    this.rvRateRefresh = rvRateRefresh;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarRateRefreshBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.rv_rate_refresh;
      // The RecyclerView cast accepts any subclass, so a subclass instance under this id also
      // binds.
      RecyclerView rvRateRefresh = (RecyclerView) rootView.findViewById(id);
      if (rvRateRefresh == null) {
        break missingId;
      }

      // The root is cast only after the child is found; a root of another class throws
      // ClassCastException here.
      return new LayoutToolbarRateRefreshBinding((ShapeConstraintLayout) rootView, rvRateRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
