/*
 * Binds the layout_pluins_outdate layout: a ConstraintLayout root with a button, a close image,
 * three text views and two image views that may be absent. inflate builds the view tree and always
 * passes it to bind. bind resolves every id under the root, throws NullPointerException on the
 * first missing required view, and otherwise builds a holder whose final fields never change.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class LayoutPluinsOutdateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnOk;

  /**
   * bind does not check this lookup, so the field is null when the layout has no iv_album view.
   */
  @Nullable
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivClose;

  /**
   * Also optional and unchecked, so this is null whenever the layout lacks ivPluginIcon.
   */
  @Nullable
  public final ImageView ivPluginIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvNotNotice;

  @NonNull
  public final TextView tvTitle;

  public LayoutPluinsOutdateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOk,
      @Nullable ImageView ivAlbum, @NonNull ImageView ivClose, @Nullable ImageView ivPluginIcon,
      @NonNull TextView tvContent, @NonNull TextView tvNotNotice, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.ivPluginIcon = ivPluginIcon;
    this.tvContent = tvContent;
    this.tvNotNotice = tvNotNotice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPluinsOutdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPluinsOutdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added manually, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_pluins_outdate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and only the required ones can break out, so if both btn_ok and
   * tv_title are missing the error names btn_ok.
   */
  @NonNull
  public static LayoutPluinsOutdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      // id is overwritten for this optional lookup too, but no break follows it, so the id
      // reported on failure always belongs to a required view.
      id = R.id.iv_album;
      ImageView ivAlbum = rootView.findViewById(id);

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPluginIcon;
      ImageView ivPluginIcon = rootView.findViewById(id);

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

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException; the two
      // optional images are passed on even when null.
      return new LayoutPluinsOutdateBinding((ConstraintLayout) rootView, btnOk, ivAlbum, ivClose,
          ivPluginIcon, tvContent, tvNotNotice, tvTitle);
    }
    // For a missing tv_content, id still holds R.id.tv_content and the message ends in
    // :id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
