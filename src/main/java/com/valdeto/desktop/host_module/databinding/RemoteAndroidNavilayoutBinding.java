/*
 * Binds a navigation layout of three ImageViews (back, home, recent) under a ConstraintLayout
 * root. bind resolves them by id in that order and stores them, with the root, in final fields.
 * The first absent id ends the lookup with a NullPointerException naming it.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class RemoteAndroidNavilayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icAppBack;

  @NonNull
  public final ImageView icHome;

  @NonNull
  public final ImageView icRecent;

  public RemoteAndroidNavilayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icAppBack, @NonNull ImageView icHome, @NonNull ImageView icRecent) {
    this.rootView = rootView;
    this.icAppBack = icAppBack;
    this.icHome = icHome;
    this.icRecent = icRecent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Example: with ic_app_back and ic_home present but ic_recent absent, the first two checks pass,
   * id ends as R.id.ic_recent, and the thrown message carries that id's resource name. A root that
   * is not a ConstraintLayout fails at the cast with ClassCastException.
   */
  @NonNull
  public static RemoteAndroidNavilayoutBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.ic_app_back;
      ImageView icAppBack = (ImageView) rootView.findViewById(id);
      if (icAppBack == null) {
        break missingId;
      }

      id = R.id.ic_home;
      ImageView icHome = (ImageView) rootView.findViewById(id);
      if (icHome == null) {
        break missingId;
      }

      id = R.id.ic_recent;
      ImageView icRecent = (ImageView) rootView.findViewById(id);
      if (icRecent == null) {
        break missingId;
      }

      return new RemoteAndroidNavilayoutBinding((ConstraintLayout) rootView, icAppBack, icHome,
          icRecent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
