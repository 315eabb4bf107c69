/*
 * Binds the item_device_pluin_card layout: a ConstraintLayout root with one required ImageView,
 * iv_pluin. inflate creates the view and delegates to bind, which finds the image or throws a
 * NullPointerException naming the id when it is absent.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class ItemDevicePluinCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPluin;

  public ItemDevicePluinCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPluin) {
    this.rootView = rootView;
    this.ivPluin = ivPluin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDevicePluinCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_pluin_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDevicePluinCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id is iv_pluin while the field is ivPluin; bind maps the snake-case id to the
      // camel-case field.
      id = R.id.iv_pluin;
      ImageView ivPluin = rootView.findViewById(id);
      if (ivPluin == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new ItemDevicePluinCardBinding((ConstraintLayout) rootView, ivPluin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
