/*
 * Binds an inflated image quality panel with a ShapeConstraintLayout root to its single
 * RecyclerView child, which bind looks up by ID; if that child is absent, bind throws a
 * NullPointerException naming the ID instead of returning.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarImageQualityBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final RecyclerView imageQualityList;

  public LayoutToolbarImageQualityBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull RecyclerView imageQualityList) {
    this.rootView = rootView;
    this.imageQualityList = imageQualityList;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarImageQualityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_image_quality;
      RecyclerView imageQualityList = rootView.findViewById(id);
      if (imageQualityList == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ShapeConstraintLayout, even when
      // the list was found.
      return new LayoutToolbarImageQualityBinding((ShapeConstraintLayout) rootView, imageQualityList);
    }
    // Reached only through the break above, with id still set to the list's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
