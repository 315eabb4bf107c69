/*
 * Gives typed access to the regional-restriction view's copy button, top background image, and
 * title and content text views. There is no inflate here. A caller passes an inflated root to
 * bind, which checks all four children in the order btnCopy, ivTopBg, tvContent, tvTitle and
 * throws on the first absent one.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

public final class LayoutRegionalRestrictionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public LayoutRegionalRestrictionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCopy, @NonNull ImageView ivTopBg, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.ivTopBg = ivTopBg;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegionalRestrictionBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Order matters for the error message: if both tvContent and tvTitle are missing, id is
    // R.id.tvContent when the block is left, so only that name is reported.
    missingId: {
      id = R.id.btnCopy;
      Button btnCopy = rootView.findViewById(id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.ivTopBg;
      ImageView ivTopBg = rootView.findViewById(id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of rootView is unchecked; a root that is not a ConstraintLayout throws
      // ClassCastException here even when every child was found.
      return new LayoutRegionalRestrictionBinding((ConstraintLayout) rootView, btnCopy, ivTopBg,
          tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
