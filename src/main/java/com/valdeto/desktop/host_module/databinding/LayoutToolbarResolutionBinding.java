/*
 * Binds a panel with a ShapeConstraintLayout root and one list child found under rv_rate_refresh,
 * the same id the rate-refresh binding uses. Here that view is cast to MyMaxLimitRecyclerView, so
 * any layout bound by this class must hold that class under the id.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;
import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarResolutionBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  /**
   * Named after the id rather than after this binding; its declared type is
   * MyMaxLimitRecyclerView, not plain RecyclerView.
   */
  @NonNull
  public final MyMaxLimitRecyclerView rvRateRefresh;

  public LayoutToolbarResolutionBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull MyMaxLimitRecyclerView rvRateRefresh) {
    this.rootView = rootView;
    this.rvRateRefresh = rvRateRefresh;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarResolutionBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.rv_rate_refresh;
      MyMaxLimitRecyclerView rvRateRefresh = (MyMaxLimitRecyclerView) rootView.findViewById(id);
      if (rvRateRefresh == null) {
        break missingId;
      }

      return new LayoutToolbarResolutionBinding((ShapeConstraintLayout) rootView, rvRateRefresh);
    }
    // For a missing child the name ends in :id/rv_rate_refresh, the same text the rate-refresh
    // binding would report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
