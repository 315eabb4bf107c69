/*
 * Collects the views of layout_accessibility_upgrade_low for direct field access. inflate builds
 * the layout, with or without a parent, and bind looks up eleven child views by id and stores them
 * with the root in final fields. Ten of those views are required, and the absence of any one
 * raises a NullPointerException naming its id. iv_album is the one view allowed to be missing, and
 * its field is then null.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class LayoutAccessibilityUpgradeLowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnOk;

  /**
   * bind never rejects a missing iv_album, so this field is null whenever the inflated layout has
   * no view with that id.
   */
  @Nullable
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final RelativeLayout rlTip;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvNotNotice;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  public LayoutAccessibilityUpgradeLowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOk, @Nullable ImageView ivAlbum, @NonNull ImageView ivClose,
      @NonNull ImageView ivCopy, @NonNull ImageView ivTip, @NonNull RelativeLayout rlTip,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvNotNotice,
      @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.ivCopy = ivCopy;
    this.ivTip = ivTip;
    this.rlTip = rlTip;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvNotNotice = tvNotNotice;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccessibilityUpgradeLowBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_* attributes are not
    // applied and the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccessibilityUpgradeLowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_accessibility_upgrade_low, parent, false);
    if (attachToParent) {
      // A parent is required when attachToParent is true; with null this addView call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccessibilityUpgradeLowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_album;
      // iv_album is fetched without a check, so a null result flows straight into the constructor
      // while id moves on to iv_close.
      ImageView ivAlbum = rootView.findViewById(id);

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_copy;
      ImageView ivCopy = rootView.findViewById(id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      ImageView ivTip = rootView.findViewById(id);
      if (ivTip == null) {
        break missingId;
      }

      id = R.id.rl_tip;
      RelativeLayout rlTip = rootView.findViewById(id);
      if (rlTip == null) {
        break missingId;
      }

      id = R.id.tv_content1;
      TextView tvContent1 = rootView.findViewById(id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content2;
      TextView tvContent2 = rootView.findViewById(id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_not_notice;
      TextView tvNotNotice = rootView.findViewById(id);
      if (tvNotNotice == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all ten required lookups succeed; the cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new LayoutAccessibilityUpgradeLowBinding((ConstraintLayout) rootView, btnOk, ivAlbum,
          ivClose, ivCopy, ivTip, rlTip, tvContent1, tvContent2, tvNotNotice, tvTip, tvTitle);
    }
    // Because each lookup assigns id before searching, id names the failing view: with tv_content2
    // absent, the message ends with id/tv_content2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
