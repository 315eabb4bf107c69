/*
 * Inflates or wraps the mouse-cursor layout and keeps typed references to its FrameLayout root and
 * its one required ImageView. Both inflate overloads end in bind, which looks the image up by id
 * under the root and throws when it is absent, so a built binding never holds a null view.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

/**
 * Holds the views of R.layout.layout_mouse_view: a frame with the cursor image.
 */
public final class LayoutMouseViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivMouse;

  public LayoutMouseViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMouse) {
    this.rootView = rootView;
    this.ivMouse = ivMouse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMouseViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root stays detached and is never added to
    // any group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMouseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and the view is added by hand below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_mouse_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMouseViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_mouse;
      ImageView ivMouse = rootView.findViewById(id);
      if (ivMouse == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout, or this cast throws ClassCastException before any
      // binding is made.
      return new LayoutMouseViewBinding((FrameLayout) rootView, ivMouse);
    }
    // Reached only when the lookup returned null; the resource name ends in :id/iv_mouse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
