/*
 * Gives typed access to the dialog_plugin_guide_buy_by_server layout: one button, three image
 * views and two text views under a ConstraintLayout root. The inflate overloads create the view
 * tree and hand it to bind. bind finds each of the six children by ID and either builds the
 * immutable binding or throws for the first one that is missing. getRoot returns the root passed
 * to bind.
 */
package com.valdeto.desktop.common_module.databinding;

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

import com.valdeto.desktop.common_module.R;

public final class DialogPluginGuideBuyByServerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPluginBg;

  @NonNull
  public final ImageView ivPluginIcon;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  public DialogPluginGuideBuyByServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuy, @NonNull ImageView ivClose, @NonNull ImageView ivPluginBg,
      @NonNull ImageView ivPluginIcon, @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.ivClose = ivClose;
    this.ivPluginBg = ivPluginBg;
    this.ivPluginIcon = ivPluginIcon;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPluginGuideBuyByServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The returned root has no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPluginGuideBuyByServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only borrows parent for layout params.
    // Attaching is done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_plugin_guide_buy_by_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPluginGuideBuyByServerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the ID being looked up. The first null result breaks out with id still naming that
    // view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.btnBuy;
      Button btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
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

      // Reached only with all six views present. The root is cast to ConstraintLayout and must be
      // that type.
      return new DialogPluginGuideBuyByServerBinding((ConstraintLayout) rootView, btnBuy, ivClose,
          ivPluginBg, ivPluginIcon, tvTips, tvTitle);
    }
    // Example: if only tvTips is absent, the lookups for btnBuy through ivPluginIcon succeed, id
    // ends at R.id.tvTips, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
