/*
 * Holds typed references to the views of the dialog_plugin_expire_soon layout: a ConstraintLayout
 * root, a button, a checkbox, four image views and two text views. A caller can get an instance in
 * two ways: inflate the layout with one of the inflate overloads, or pass an already inflated root
 * to bind. Both paths end in bind, which looks up each child by ID and calls the constructor only
 * when all eight are found. All fields are final, so getRoot always returns the same root that
 * bind was given.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogPluginExpireSoonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnRenew;

  @NonNull
  public final CheckBox cbNotRemind;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPluginBg;

  @NonNull
  public final ImageView ivPluginIcon;

  @NonNull
  public final ImageView ivWarn;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  public DialogPluginExpireSoonBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRenew,
      @NonNull CheckBox cbNotRemind, @NonNull ImageView ivClose, @NonNull ImageView ivPluginBg,
      @NonNull ImageView ivPluginIcon, @NonNull ImageView ivWarn, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRenew = btnRenew;
    this.cbNotRemind = cbNotRemind;
    this.ivClose = ivClose;
    this.ivPluginBg = ivPluginBg;
    this.ivPluginIcon = ivPluginIcon;
    this.ivWarn = ivWarn;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPluginExpireSoonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root gets no layout params from a container and is attached
    // nowhere, so the caller adds getRoot() to its dialog or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPluginExpireSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without attaching the view. Attaching is then done here, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_plugin_expire_soon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPluginExpireSoonBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. A break out of this labelled block therefore leaves id
    // set to the first view that was not found. Lookups run in the fixed order below and stop at
    // the first miss.
    missingId: {
      id = R.id.btnRenew;
      Button btnRenew = rootView.findViewById(id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.cbNotRemind;
      CheckBox cbNotRemind = rootView.findViewById(id);
      if (cbNotRemind == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPluginBg;
      ImageView ivPluginBg = rootView.findViewById(id);
      if (ivPluginBg == null) {
        break missingId;
      }

      id = R.id.ivPluginIcon;
      ImageView ivPluginIcon = rootView.findViewById(id);
      if (ivPluginIcon == null) {
        break missingId;
      }

      id = R.id.ivWarn;
      ImageView ivWarn = rootView.findViewById(id);
      if (ivWarn == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups return views. The cast expects the passed root itself
      // to be a ConstraintLayout; any other view type throws ClassCastException here.
      return new DialogPluginExpireSoonBinding((ConstraintLayout) rootView, btnRenew, cbNotRemind,
          ivClose, ivPluginBg, ivPluginIcon, ivWarn, tvTips, tvTitle);
    }
    // Example: btnRenew is found but cbNotRemind is not. id still holds R.id.cbNotRemind, so the
    // exception message carries that entry's resource name, and the later views are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
