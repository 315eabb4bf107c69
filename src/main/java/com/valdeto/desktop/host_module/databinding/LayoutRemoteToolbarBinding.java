package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

/**
 * llToolbar and rootView are the same ShapeConstraintLayout object.
 */
public final class LayoutRemoteToolbarBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout llToolbar;

  @NonNull
  public final ImageView icFoldExpand;

  @NonNull
  public final ImageView icFoldKeyboard;

  @NonNull
  public final LinearLayout llToolbarFold;

  public LayoutRemoteToolbarBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull ShapeConstraintLayout llToolbar, @NonNull ImageView icFoldExpand,
      @NonNull ImageView icFoldKeyboard, @NonNull LinearLayout llToolbarFold) {
    this.rootView = rootView;
    this.llToolbar = llToolbar;
    this.icFoldExpand = icFoldExpand;
    this.icFoldKeyboard = icFoldKeyboard;
    this.llToolbarFold = llToolbarFold;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first missing child id; rootView itself must be a
   * ShapeConstraintLayout.
   */
  @NonNull
  public static LayoutRemoteToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The root stands in for llToolbar instead of a lookup, so this cast runs first and no id is
      // checked for it.
      ShapeConstraintLayout llToolbar = (ShapeConstraintLayout) rootView;

      id = R.id.ic_fold_expand;
      ImageView icFoldExpand = rootView.findViewById(id);
      if (icFoldExpand == null) {
        break missingId;
      }

      id = R.id.ic_fold_keyboard;
      ImageView icFoldKeyboard = rootView.findViewById(id);
      if (icFoldKeyboard == null) {
        break missingId;
      }

      id = R.id.ll_toolbar_fold;
      LinearLayout llToolbarFold = rootView.findViewById(id);
      if (llToolbarFold == null) {
        break missingId;
      }

      return new LayoutRemoteToolbarBinding((ShapeConstraintLayout) rootView, llToolbar,
          icFoldExpand, icFoldKeyboard, llToolbarFold);
    }
    // id still holds the last id looked up, which is the one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
