/*
 * Wraps a toolbar layout whose root is a ShapeConstraintLayout holding one RecyclerView. bind
 * looks the list up by id once and keeps both views in final fields, so callers reach them without
 * further lookups.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarVirtualScreenBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvVirtualScreen;

  public LayoutToolbarVirtualScreenBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull RecyclerView rvVirtualScreen) {
    this.rootView = rootView;
    this.rvVirtualScreen = rvVirtualScreen;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the id when rv_virtual_screen is absent. Throws
   * ClassCastException if rootView is not a ShapeConstraintLayout.
   */
  @NonNull
  public static LayoutToolbarVirtualScreenBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.rv_virtual_screen;
      RecyclerView rvVirtualScreen = (RecyclerView) rootView.findViewById(id);
      if (rvVirtualScreen == null) {
        break missingId;
      }

      return new LayoutToolbarVirtualScreenBinding((ShapeConstraintLayout) rootView,
          rvVirtualScreen);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
