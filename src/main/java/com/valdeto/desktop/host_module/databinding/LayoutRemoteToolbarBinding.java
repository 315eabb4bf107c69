/*
 * Binds a toolbar whose root is a ShapeConstraintLayout with two icons and a fold LinearLayout
 * below it. bind exposes the root twice, as rootView and as toolbarLayout, and requires all three
 * child ids, throwing NullPointerException on the first one it does not find.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutRemoteToolbarBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind fills it from a cast of the root rather than
   * from an id lookup.
   */
  @NonNull
  public final ShapeConstraintLayout toolbarLayout;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView keyboardIcon;

  @NonNull
  public final LinearLayout foldLayout;

  public LayoutRemoteToolbarBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ShapeConstraintLayout toolbarLayout, @NonNull ImageView expandIcon,
      @NonNull ImageView keyboardIcon, @NonNull LinearLayout foldLayout) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.expandIcon = expandIcon;
    this.keyboardIcon = keyboardIcon;
    this.foldLayout = foldLayout;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRemoteToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // This cast runs before any id check, so a root of another type throws ClassCastException at
      // once instead of producing a missing-id error.
      ShapeConstraintLayout toolbarLayout = (ShapeConstraintLayout) rootView;

      // Children are checked in the order ic_fold_expand, ic_fold_keyboard, ll_toolbar_fold, and a
      // null result leaves id on that entry for the message.
      id = R.id.ic_fold_expand;
      ImageView expandIcon = rootView.findViewById(id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.ic_fold_keyboard;
      ImageView keyboardIcon = rootView.findViewById(id);
      if (keyboardIcon == null) {
        break missingId;
      }

      id = R.id.ll_toolbar_fold;
      LinearLayout foldLayout = rootView.findViewById(id);
      if (foldLayout == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as the already cast toolbarLayout.
      return new LayoutRemoteToolbarBinding((ShapeConstraintLayout) rootView, toolbarLayout,
          expandIcon, keyboardIcon, foldLayout);
    }
    // If only ll_toolbar_fold is absent, the message ends in :id/ll_toolbar_fold.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
