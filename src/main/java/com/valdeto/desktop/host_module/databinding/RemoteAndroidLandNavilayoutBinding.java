/*
 * Binds a landscape navigation layout of three ImageViews (back, home, recent) under a
 * ConstraintLayout. bind looks them up in that order, and the first one missing aborts with a
 * NullPointerException carrying its resource name. Otherwise all four views are stored in final
 * fields.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class RemoteAndroidLandNavilayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icLandAppBack;

  @NonNull
  public final ImageView icLandHome;

  @NonNull
  public final ImageView icLandRecent;

  public RemoteAndroidLandNavilayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icLandAppBack, @NonNull ImageView icLandHome,
      @NonNull ImageView icLandRecent) {
    this.rootView = rootView;
    this.icLandAppBack = icLandAppBack;
    this.icLandHome = icLandHome;
    this.icLandRecent = icLandRecent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * findViewById searches the whole subtree under rootView, so the icons need not be direct
   * children. The lookup order only decides which id is reported when several are absent.
   */
  @NonNull
  public static RemoteAndroidLandNavilayoutBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup so that, on a break, it names the view that failed
      // rather than an earlier one that was found.
      id = R.id.ic_land_app_back;
      ImageView icLandAppBack = (ImageView) rootView.findViewById(id);
      if (icLandAppBack == null) {
        break missingId;
      }

      id = R.id.ic_land_home;
      ImageView icLandHome = (ImageView) rootView.findViewById(id);
      if (icLandHome == null) {
        break missingId;
      }

      id = R.id.ic_land_recent;
      ImageView icLandRecent = (ImageView) rootView.findViewById(id);
      if (icLandRecent == null) {
        break missingId;
      }

      return new RemoteAndroidLandNavilayoutBinding((ConstraintLayout) rootView, icLandAppBack,
          icLandHome, icLandRecent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
