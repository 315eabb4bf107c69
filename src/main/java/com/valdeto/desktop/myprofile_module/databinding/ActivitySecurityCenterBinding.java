/*
 * Wraps the activity_security_center layout: a title bar, two row layouts, each with an arrow
 * image, and a plain gap view. inflate builds the tree and passes its root to bind. bind looks up
 * six ids in a fixed order. It returns a filled instance, or throws a NullPointerException naming
 * the first id that is absent.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivitySecurityCenterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from id iv_cancel_account_arrow; loginDeviceArrow comes from iv_login_device_arrow.
   */
  @NonNull
  public final ImageView cancelAccountArrow;

  @NonNull
  public final ImageView loginDeviceArrow;

  /**
   * Filled from id ll_cancel_account; loginDeviceLayout comes from ll_login_device.
   */
  @NonNull
  public final LinearLayout cancelAccountLayout;

  @NonNull
  public final LinearLayout loginDeviceLayout;

  /**
   * Filled from the view with id title, wrapped in its own binding.
   */
  @NonNull
  public final BlockNewTitlebarBinding titleBar;

  /**
   * Typed as plain View, so bind needs no cast and accepts any view type under id viewGap.
   */
  @NonNull
  public final View viewGap;

  public ActivitySecurityCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelAccountArrow, @NonNull ImageView loginDeviceArrow,
      @NonNull LinearLayout cancelAccountLayout, @NonNull LinearLayout loginDeviceLayout,
      @NonNull BlockNewTitlebarBinding titleBar, @NonNull View viewGap) {
    this.rootView = rootView;
    this.cancelAccountArrow = cancelAccountArrow;
    this.loginDeviceArrow = loginDeviceArrow;
    this.cancelAccountLayout = cancelAccountLayout;
    this.loginDeviceLayout = loginDeviceLayout;
    this.titleBar = titleBar;
    this.viewGap = viewGap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets a supplied parent set layout params only; with attachToParent true
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_security_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityCenterBinding bind(@NonNull View rootView) {
    int id;
    // Order is both arrows, both row layouts, title, then viewGap; each id is set before its
    // lookup, so a missing ll_login_device yields a message ending in id/ll_login_device.
    missingId: {
      id = R.id.iv_cancel_account_arrow;
      ImageView cancelAccountArrow = rootView.findViewById(id);
      if (cancelAccountArrow == null) {
        break missingId;
      }

      id = R.id.iv_login_device_arrow;
      ImageView loginDeviceArrow = rootView.findViewById(id);
      if (loginDeviceArrow == null) {
        break missingId;
      }

      id = R.id.ll_cancel_account;
      LinearLayout cancelAccountLayout = rootView.findViewById(id);
      if (cancelAccountLayout == null) {
        break missingId;
      }

      id = R.id.ll_login_device;
      LinearLayout loginDeviceLayout = rootView.findViewById(id);
      if (loginDeviceLayout == null) {
        break missingId;
      }

      id = R.id.title;
      View title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      // The title binding is made before viewGap is checked and is discarded if that last lookup
      // fails.
      BlockNewTitlebarBinding binding_title = BlockNewTitlebarBinding.bind(title);

      id = R.id.viewGap;
      View viewGap = rootView.findViewById(id);
      if (viewGap == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; the arguments
      // follow the constructor's order, with the title binding sixth.
      return new ActivitySecurityCenterBinding((ConstraintLayout) rootView, cancelAccountArrow,
          loginDeviceArrow, cancelAccountLayout, loginDeviceLayout, binding_title, viewGap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
