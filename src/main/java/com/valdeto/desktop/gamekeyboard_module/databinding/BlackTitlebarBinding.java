/*
 * Binds a title bar view that is already inflated, such as the top_title child that
 * ActivityPresetKeyboardBinding hands over. bind takes that root, finds the back icon and the
 * title text inside it, and keeps them together with the root. Only bind is offered, so the caller
 * supplies the tree.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.gamekeyboard_module.R;

public final class BlackTitlebarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView. bind casts the root once for each of the two fields.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView title;

  public BlackTitlebarBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull ImageView ivBack, @NonNull TextView title) {
    this.rootView = rootView;
    this.layout = layout;
    this.ivBack = ivBack;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlackTitlebarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // The root serves as layout itself, so this step needs no lookup and cannot leave the block.
      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new BlackTitlebarBinding((ConstraintLayout) rootView, layout, ivBack, title);
    }
    // Reached only when iv_back or title is absent. id names whichever was checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
