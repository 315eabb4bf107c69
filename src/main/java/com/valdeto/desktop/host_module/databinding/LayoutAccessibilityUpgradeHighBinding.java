/*
 * Wraps layout_accessibility_upgrade_high in a ViewBinding: either inflate overload inflates the
 * layout and passes its root to bind. bind fetches ten child views by id and stores them with the
 * root in final fields. Nine of those views are required and make bind throw if absent; iv_album
 * alone is optional and may be stored as null. The binding only holds references, so listeners and
 * text are set by whoever receives it.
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

public final class LayoutAccessibilityUpgradeHighBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDown;

  /**
   * This is the one nullable view here: bind stores whatever findViewById returns for iv_album, so
   * callers must null-check it before use.
   */
  @Nullable
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final RelativeLayout rlTip;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNotNotice;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  public LayoutAccessibilityUpgradeHighBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnDown, @Nullable ImageView ivAlbum,
      @NonNull ImageView ivClose, @NonNull ImageView ivTip, @NonNull RelativeLayout rlTip,
      @NonNull TextView tvContent, @NonNull TextView tvNotNotice, @NonNull TextView tvTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDown = btnDown;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.ivTip = ivTip;
    this.rlTip = rlTip;
    this.tvContent = tvContent;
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
  public static LayoutAccessibilityUpgradeHighBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes from the XML have no parent to resolve
    // against and are dropped, and the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccessibilityUpgradeHighBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_accessibility_upgrade_high, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccessibilityUpgradeHighBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_down;
      Button btnDown = rootView.findViewById(id);
      if (btnDown == null) {
        break missingId;
      }

      id = R.id.iv_album;
      // iv_album has no null check, so bind succeeds without it; the next lookup overwrites id, so
      // this id never appears in the error message.
      ImageView ivAlbum = rootView.findViewById(id);

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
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

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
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

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException after all the lookups pass.
      return new LayoutAccessibilityUpgradeHighBinding((ConstraintLayout) rootView, btnCancel,
          btnDown, ivAlbum, ivClose, ivTip, rlTip, tvContent, tvNotNotice, tvTip, tvTitle);
    }
    // id still holds the last id looked up, so if only tv_tip is absent, getResourceName turns its
    // integer into a name and the message ends with id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
