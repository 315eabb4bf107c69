/*
 * Binds an existing bottom-banner view to its close control, banner image and container, and
 * provides only bind, with no inflate. bind checks the two children in order and throws a
 * NullPointerException naming the first absent id. The container field needs no lookup, because it
 * is the root itself.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.valdeto.desktop.record_module.R;

public final class LayoutMainBottomBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout ivAdClose;

  @NonNull
  public final ShapeableImageView ivMainBottomBanner;

  public LayoutMainBottomBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout ivAdClose,
      @NonNull ShapeableImageView ivMainBottomBanner) {
    this.rootView = rootView;
    this.container = container;
    this.ivAdClose = ivAdClose;
    this.ivMainBottomBanner = ivMainBottomBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainBottomBannerBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // container is the root view cast, not a child found by id, so it is never the missing view,
      // and rootView and container refer to the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ivAdClose;
      LinearLayout ivAdClose = rootView.findViewById(id);
      if (ivAdClose == null) {
        break missingId;
      }

      id = R.id.ivMainBottomBanner;
      ShapeableImageView ivMainBottomBanner = rootView.findViewById(id);
      if (ivMainBottomBanner == null) {
        break missingId;
      }

      return new LayoutMainBottomBannerBinding((ConstraintLayout) rootView, container, ivAdClose,
          ivMainBottomBanner);
    }
    // Reached only through a break, after one of the two child lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
