/*
 * Binds item_device_banner, whose ConstraintLayout root holds a LinearLayout llClose and a
 * ShapeableImageView sivDeviceBanner. Only the three-argument inflate exists, so callers always
 * name a parent and an attach flag. inflate then delegates to bind, which checks llClose before
 * sivDeviceBanner.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.valdeto.desktop.device_module.R;

public final class ItemDeviceBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llClose;

  @NonNull
  public final ShapeableImageView sivDeviceBanner;

  public ItemDeviceBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llClose, @NonNull ShapeableImageView sivDeviceBanner) {
    this.rootView = rootView;
    this.llClose = llClose;
    this.sivDeviceBanner = sivDeviceBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is false, the item is returned unattached, and the parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.item_device_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBannerBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.llClose;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      id = R.id.sivDeviceBanner;
      ShapeableImageView sivDeviceBanner = rootView.findViewById(id);
      if (sivDeviceBanner == null) {
        break missingId;
      }

      // Reached only once both lookups succeed. A missing llClose is reported even if
      // sivDeviceBanner is also absent, because lookups stop at the first failure.
      return new ItemDeviceBannerBinding((ConstraintLayout) rootView, llClose, sivDeviceBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
