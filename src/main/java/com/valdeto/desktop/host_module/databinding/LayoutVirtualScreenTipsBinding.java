/*
 * Binds a tips layout made of a ConstraintLayout root, an arrow ImageView and a TextView. bind
 * resolves both children by id in a fixed order and stops at the first one absent, so the error
 * names exactly that view. On success, all three views go into final fields.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class LayoutVirtualScreenTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvTips;

  public LayoutVirtualScreenTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Example: if ivArrow exists but tvTips does not, id still holds R.id.tvTips on leaving the
   * block, so the message reports tvTips. A root that is not a ConstraintLayout fails at the cast
   * with ClassCastException.
   */
  @NonNull
  public static LayoutVirtualScreenTipsBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = (ImageView) rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = (TextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      return new LayoutVirtualScreenTipsBinding((ConstraintLayout) rootView, ivArrow, tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
