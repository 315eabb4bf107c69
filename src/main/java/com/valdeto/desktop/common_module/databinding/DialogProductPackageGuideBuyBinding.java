/*
 * Binds the dialog_product_package_guide_buy layout to typed fields: a button, two image views and
 * two text views under a ConstraintLayout root. Both inflate overloads pass the inflated tree to
 * bind. bind resolves the five children in a fixed order and builds the immutable binding only if
 * all are present, otherwise throwing with the first missing resource name.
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

public final class DialogProductPackageGuideBuyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnRenew;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPluginBg;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  public DialogProductPackageGuideBuyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRenew, @NonNull ImageView ivClose, @NonNull ImageView ivPluginBg,
      @NonNull TextView tvTips, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRenew = btnRenew;
    this.ivClose = ivClose;
    this.ivPluginBg = ivPluginBg;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductPackageGuideBuyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductPackageGuideBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params, and attaching is done separately. That step
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_product_package_guide_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductPackageGuideBuyBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID currently being looked up. A break leaves it on the first view that returned
    // null, and no later lookups run.
    missingId: {
      id = R.id.btnRenew;
      Button btnRenew = rootView.findViewById(id);
      if (btnRenew == null) {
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

      // Reached only after all five lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new DialogProductPackageGuideBuyBinding((ConstraintLayout) rootView, btnRenew, ivClose,
          ivPluginBg, tvTips, tvTitle);
    }
    // Example: with btnRenew and ivClose found but ivPluginBg absent, id stays at R.id.ivPluginBg,
    // and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
