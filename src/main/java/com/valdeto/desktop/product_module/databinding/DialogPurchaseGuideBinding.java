/*
 * Binds the dialog_purchase_guide layout, whose root is a FrameLayout, to fields for a close icon,
 * a top image, a purchase text and a tips text. The inflate overloads create the view and pass it
 * to bind, which finds the four children by id and throws with the name of the first one missing.
 */
package com.valdeto.desktop.product_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.product_module.R;

public final class DialogPurchaseGuideBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final TextView tvBtnPurchase;

  @NonNull
  public final TextView tvTips;

  public DialogPurchaseGuideBinding(@NonNull FrameLayout root, @NonNull ImageView ivClose,
      @NonNull ImageView ivTopBg, @NonNull TextView tvBtnPurchase, @NonNull TextView tvTips) {
    this.root = root;
    this.ivClose = ivClose;
    this.ivTopBg = ivTopBg;
    this.tvBtnPurchase = tvBtnPurchase;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPurchaseGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching it, so bind receives the layout's own root; parent is
    // required when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.dialog_purchase_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseGuideBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // The ids in this layout are snake_case, such as iv_close, while the fields are camelCase,
      // so renaming an id in the layout means changing the matching R.id reference here.
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_top_bg;
      ImageView ivTopBg = rootView.findViewById(id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.tv_btn_purchase;
      TextView tvBtnPurchase = rootView.findViewById(id);
      if (tvBtnPurchase == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException here,
      // after all the lookups have succeeded.
      return new DialogPurchaseGuideBinding((FrameLayout) rootView, ivClose, ivTopBg,
          tvBtnPurchase, tvTips);
    }
    // If the tips view is missing, the message ends in id/tv_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
