/*
 * Gives typed access to a toolbar panel whose root is a ShapeConstraintLayout and whose only
 * referenced child is the RecyclerView rv_private_screen; bind finds and casts both, and the
 * constructor stores them.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarPrivateScreenBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPrivateScreen;

  public LayoutToolbarPrivateScreenBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull RecyclerView rvPrivateScreen) {
    this.rootView = rootView;
    this.rvPrivateScreen = rvPrivateScreen;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarPrivateScreenBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // With a single lookup, any failure here means rv_private_screen is absent under the root; a
      // view of another class under that id throws ClassCastException instead.
      id = R.id.rv_private_screen;
      RecyclerView rvPrivateScreen = (RecyclerView) rootView.findViewById(id);
      if (rvPrivateScreen == null) {
        break missingId;
      }

      return new LayoutToolbarPrivateScreenBinding((ShapeConstraintLayout) rootView,
          rvPrivateScreen);
    }
    // A missing child gives a message ending in :id/rv_private_screen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
