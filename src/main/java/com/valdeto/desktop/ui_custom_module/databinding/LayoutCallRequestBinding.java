package com.valdeto.desktop.ui_custom_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.ui_custom_module.R;

/**
 * Binding for the incoming call request layout; tvAnswerCall and tvRefuseCall are ImageViews
 * despite their prefix.
 */
public final class LayoutCallRequestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline glVerticalCenter;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ImageView tvAnswerCall;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final ImageView tvRefuseCall;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final ConstraintLayout viewBg;

  public LayoutCallRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glVerticalCenter, @NonNull ImageView ivUserAvatar,
      @NonNull ImageView tvAnswerCall, @NonNull TextView tvDeviceId, @NonNull TextView tvDeviceName,
      @NonNull ImageView tvRefuseCall, @NonNull TextView tvTips,
      @NonNull ConstraintLayout viewBg) {
    this.rootView = rootView;
    this.glVerticalCenter = glVerticalCenter;
    this.ivUserAvatar = ivUserAvatar;
    this.tvAnswerCall = tvAnswerCall;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
    this.tvRefuseCall = tvRefuseCall;
    this.tvTips = tvTips;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets parent layout params apply without adding
    // the view.
    View root = inflater.inflate(R.layout.layout_call_request, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is updated before each lookup so a break reports the first view that failed.
    missingId: {
      id = R.id.glVerticalCenter;
      Guideline glVerticalCenter = rootView.findViewById(id);
      if (glVerticalCenter == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvAnswerCall;
      ImageView tvAnswerCall = rootView.findViewById(id);
      if (tvAnswerCall == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      TextView tvDeviceId = rootView.findViewById(id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvRefuseCall;
      ImageView tvRefuseCall = rootView.findViewById(id);
      if (tvRefuseCall == null) {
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

      // Requires the root of layout_call_request to be a ConstraintLayout, else
      // ClassCastException.
      return new LayoutCallRequestBinding((ConstraintLayout) rootView, glVerticalCenter,
          ivUserAvatar, tvAnswerCall, tvDeviceId, tvDeviceName, tvRefuseCall, tvTips, viewBg);
    }
    // Only reached on a missing view; the resource name makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
