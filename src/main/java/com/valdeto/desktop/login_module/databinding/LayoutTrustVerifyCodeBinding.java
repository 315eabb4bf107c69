/*
 * Binds the layout_trust_verify_code view tree: four code entry fields, two images and four text
 * views under a ConstraintLayout root. The inflate overloads create the tree and hand its root to
 * bind. bind searches for the ten children in a fixed order and stops with a NullPointerException
 * naming the first one not found; otherwise it builds the object through the constructor. Fields
 * use camelCase while the resource ids are snake_case, so et_code1 lands in etCode1 and iv_album
 * in ivAlbum.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.login_module.R;
import com.valdeto.desktop.login_module.widget.MyPasteEditText;

public final class LayoutTrustVerifyCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The four MyPasteEditText fields are numbered to match et_code1 through et_code4, and bind
   * looks them up in that numeric order before any other child.
   */
  @NonNull
  public final MyPasteEditText etCode1;

  @NonNull
  public final MyPasteEditText etCode2;

  @NonNull
  public final MyPasteEditText etCode3;

  @NonNull
  public final MyPasteEditText etCode4;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public LayoutTrustVerifyCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyPasteEditText etCode1, @NonNull MyPasteEditText etCode2,
      @NonNull MyPasteEditText etCode3, @NonNull MyPasteEditText etCode4,
      @NonNull ImageView ivAlbum, @NonNull ImageView ivClose, @NonNull TextView tvBottomTip,
      @NonNull TextView tvContent, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etCode1 = etCode1;
    this.etCode2 = etCode2;
    this.etCode3 = etCode3;
    this.etCode4 = etCode4;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.tvBottomTip = tvBottomTip;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrustVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrustVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the returned view is the layout root that bind
    // expects; a true attachToParent then adds it to parent and needs parent non-null.
    View root = inflater.inflate(R.layout.layout_trust_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrustVerifyCodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.et_code1;
      MyPasteEditText etCode1 = ViewBindings.findChildViewById(rootView, id);
      // On a miss the break leaves id at the current lookup; for example, if et_code3 is absent
      // the message names it and the seven later views are never searched.
      if (etCode1 == null) {
        break missingId;
      }

      id = R.id.et_code2;
      MyPasteEditText etCode2 = ViewBindings.findChildViewById(rootView, id);
      if (etCode2 == null) {
        break missingId;
      }

      id = R.id.et_code3;
      MyPasteEditText etCode3 = ViewBindings.findChildViewById(rootView, id);
      if (etCode3 == null) {
        break missingId;
      }

      id = R.id.et_code4;
      MyPasteEditText etCode4 = ViewBindings.findChildViewById(rootView, id);
      if (etCode4 == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_bottom_tip;
      TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTip == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view error.
      return new LayoutTrustVerifyCodeBinding((ConstraintLayout) rootView, etCode1, etCode2,
          etCode3, etCode4, ivAlbum, ivClose, tvBottomTip, tvContent, tvTime, tvTitle);
    }
    // getResourceName yields the full package:type/name form of the id, which is what appears in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
