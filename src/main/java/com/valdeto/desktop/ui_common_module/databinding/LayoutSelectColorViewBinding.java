/*
 * Binds a layout with a colour image and a shape view under a ConstraintLayout root. inflate
 * builds the view tree from the layout resource and passes it to bind, which resolves both
 * children by ID and either returns the binding or throws naming the first missing ID.
 */
package com.valdeto.desktop.ui_common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_common_module.R;

public final class LayoutSelectColorViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final View vShape;

  public LayoutSelectColorViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivColor, @NonNull View vShape) {
    this.rootView = rootView;
    this.ivColor = ivColor;
    this.vShape = vShape;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectColorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectColorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent, when given, only supplies layout params
    // and the root is attached explicitly below. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_select_color_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectColorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivColor;
      ImageView ivColor = rootView.findViewById(id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.vShape;
      View vShape = rootView.findViewById(id);
      if (vShape == null) {
        break missingId;
      }

      return new LayoutSelectColorViewBinding((ConstraintLayout) rootView, ivColor, vShape);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
