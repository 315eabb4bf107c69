/*
 * Binds an inflated joystick panel, rooted in a plain ConstraintLayout, to its title, close icon,
 * RecyclerView list, and a nested ConstraintLayout that holds an image. bind resolves the five
 * children by ID. It either returns a fully populated instance or throws a NullPointerException
 * naming the first child it could not find.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarJoystickBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView ivEmptyView;

  @NonNull
  public final TextView ivTitle;

  @NonNull
  public final RecyclerView joystickList;

  public LayoutToolbarJoystickBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView closeIcon,
      @NonNull ImageView ivEmptyView, @NonNull TextView ivTitle,
      @NonNull RecyclerView joystickList) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.closeIcon = closeIcon;
    this.ivEmptyView = ivEmptyView;
    this.ivTitle = ivTitle;
    this.joystickList = joystickList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarJoystickBinding bind(@NonNull View rootView) {
    int id;
    // The order of these lookups decides which ID the error names when several are absent; for
    // example, a missing emptyLayout is reported before a missing joystickRvView.
    missingId: {
      id = R.id.emptyLayout;
      ConstraintLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ivEmptyView;
      ImageView ivEmptyView = rootView.findViewById(id);
      if (ivEmptyView == null) {
        break missingId;
      }

      id = R.id.iv_title;
      TextView ivTitle = rootView.findViewById(id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.joystickRvView;
      RecyclerView joystickList = rootView.findViewById(id);
      if (joystickList == null) {
        break missingId;
      }

      // Unlike the other toolbar bindings here, this root is cast to the androidx
      // ConstraintLayout, so a layout with a different root type throws ClassCastException at this
      // point.
      return new LayoutToolbarJoystickBinding((ConstraintLayout) rootView, emptyLayout, closeIcon,
          ivEmptyView, ivTitle, joystickList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
