/*
 * Wraps an already inflated float-banner view. There is no inflate method, so callers pass an
 * existing root to bind, which resolves the close and banner image views and throws naming the
 * first one missing. The root must be a ConstraintLayout for the cast in bind to succeed.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

public final class LayoutFloatBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFloatBanner;

  public LayoutFloatBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivFloatBanner) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivFloatBanner = ivFloatBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatBannerBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // If ivClose is absent, id stays R.id.ivClose and ivFloatBanner is never looked up, so only
    // the first gap is reported.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivFloatBanner;
      ImageView ivFloatBanner = rootView.findViewById(id);
      if (ivFloatBanner == null) {
        break missingId;
      }

      return new LayoutFloatBannerBinding((ConstraintLayout) rootView, ivClose, ivFloatBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
