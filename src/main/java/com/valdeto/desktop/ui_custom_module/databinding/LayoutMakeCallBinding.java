package com.valdeto.desktop.ui_custom_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_custom_module.R;

/**
 * Binding for the outgoing call layout; llCancelCall is an ImageView despite its prefix.
 */
public final class LayoutMakeCallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ImageView llCancelCall;

  @NonNull
  public final TextView tvCallStatus;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final ConstraintLayout viewBg;

  public LayoutMakeCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivUserAvatar,
      @NonNull ImageView llCancelCall, @NonNull TextView tvCallStatus, @NonNull TextView tvTips,
      @NonNull ConstraintLayout viewBg) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.llCancelCall = llCancelCall;
    this.tvCallStatus = tvCallStatus;
    this.tvTips = tvTips;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMakeCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the addView below is the only attach.
    View root = inflater.inflate(R.layout.layout_make_call, parent, false);
    if (attachToParent) {
      // Throws if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMakeCallBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run in field order and stop at the first null, whose ID is left in id.
    missingId: {
      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.llCancelCall;
      ImageView llCancelCall = rootView.findViewById(id);
      if (llCancelCall == null) {
        break missingId;
      }

      id = R.id.tvCallStatus;
      TextView tvCallStatus = rootView.findViewById(id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.viewBg;
      ConstraintLayout viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast fails.
      return new LayoutMakeCallBinding((ConstraintLayout) rootView, ivUserAvatar, llCancelCall,
          tvCallStatus, tvTips, viewBg);
    }
    // Converts the failing ID to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
