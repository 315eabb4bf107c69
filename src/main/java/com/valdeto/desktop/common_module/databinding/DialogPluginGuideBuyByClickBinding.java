/*
 * Binds the dialog_plugin_guide_buy_by_click layout to typed fields: three buttons, a nested
 * ConstraintLayout, three image views and two text views, all under a ConstraintLayout root. Both
 * inflate overloads pass into bind. bind resolves the nine children by ID in the order of the
 * field declarations and builds the binding only if none is missing. Otherwise it throws, naming
 * the first absent ID. The fields are final, so one binding always reflects one inflated view
 * tree.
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

public final class DialogPluginGuideBuyByClickBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button btnLeftBuy;

  @NonNull
  public final Button btnRightUpgrade;

  /**
   * A ConstraintLayout nested inside the root. It is looked up like any other child and is a
   * different object from rootView.
   */
  @NonNull
  public final ConstraintLayout clBuyUpgrade;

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

  public DialogPluginGuideBuyByClickBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuy, @NonNull Button btnLeftBuy, @NonNull Button btnRightUpgrade,
      @NonNull ConstraintLayout clBuyUpgrade, @NonNull ImageView ivClose,
      @NonNull ImageView ivPluginBg, @NonNull ImageView ivPluginIcon, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnLeftBuy = btnLeftBuy;
    this.btnRightUpgrade = btnRightUpgrade;
    this.clBuyUpgrade = clBuyUpgrade;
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
  public static DialogPluginGuideBuyByClickBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPluginGuideBuyByClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params, and attachment happens
    // explicitly below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_plugin_guide_buy_by_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPluginGuideBuyByClickBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before calling findViewById. After a break, id is the one that failed,
    // and the message built after the block uses it.
    missingId: {
      id = R.id.btnBuy;
      Button btnBuy = rootView.findViewById(id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnLeftBuy;
      Button btnLeftBuy = rootView.findViewById(id);
      if (btnLeftBuy == null) {
        break missingId;
      }

      id = R.id.btnRightUpgrade;
      Button btnRightUpgrade = rootView.findViewById(id);
      if (btnRightUpgrade == null) {
        break missingId;
      }

      id = R.id.clBuyUpgrade;
      // The generic findViewById is typed straight to ConstraintLayout, so a view of another class
      // under this ID fails with ClassCastException at this assignment, not with the missing-view
      // error.
      ConstraintLayout clBuyUpgrade = rootView.findViewById(id);
      if (clBuyUpgrade == null) {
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

      // Runs only when all nine lookups succeed. The root must itself be a ConstraintLayout for
      // this cast to succeed.
      return new DialogPluginGuideBuyByClickBinding((ConstraintLayout) rootView, btnBuy, btnLeftBuy,
          btnRightUpgrade, clBuyUpgrade, ivClose, ivPluginBg, ivPluginIcon, tvTips, tvTitle);
    }
    // Example: btnBuy is found and btnLeftBuy is not. The break leaves id at R.id.btnLeftBuy, and
    // getResourceName turns it into the full resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
