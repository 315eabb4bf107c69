/*
 * Binds one mode panel of three image views and a text view. It has bind but no inflate;
 * DialogConnectRequestBinding calls bind on each of its three included panel views. Lookups run
 * only inside the given view, so identical ids in sibling panels do not interfere. The first
 * missing id aborts with an exception naming it.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.controlled_module.R;

public final class ViewConnectRequestControlledModeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView tvName;

  public ViewConnectRequestControlledModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivSelected, @NonNull ImageView ivVip,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSelected = ivSelected;
    this.ivVip = ivVip;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires the passed view itself to be a ConstraintLayout; otherwise the final cast throws
   * ClassCastException after all four ids are found.
   */
  @NonNull
  public static ViewConnectRequestControlledModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      ImageView ivSelected = rootView.findViewById(id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ViewConnectRequestControlledModeBinding((ConstraintLayout) rootView, ivIcon,
          ivSelected, ivVip, tvName);
    }
    // A panel missing iv_vip reports id/iv_vip, and DialogConnectRequestBinding.bind lets this
    // exception propagate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
