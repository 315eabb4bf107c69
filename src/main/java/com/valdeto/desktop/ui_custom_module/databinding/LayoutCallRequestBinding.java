/*
 * Binds the incoming call request layout to typed fields. inflate builds the view tree under an
 * optional parent and hands it to bind, which looks up each required view by ID. bind returns an
 * instance only when all eight views are present. A missing view ends bind with a
 * NullPointerException naming that view's resource, so the layout and this class must change
 * together.
 */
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
 * Binding for the incoming call request layout; answerCallIcon and refuseCallIcon are ImageViews
 * despite their prefix.
 */
public final class LayoutCallRequestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline glVerticalCenter;

  /**
   * Found under the XML ID ivUserAvatar, which differs from the field name.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView answerCallIcon;

  @NonNull
  public final TextView deviceIdText;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final ImageView refuseCallIcon;

  @NonNull
  public final TextView tvTips;

  /**
   * A ConstraintLayout nested under the root and found by the ID viewBg; it is a separate view
   * from rootView itself.
   */
  @NonNull
  public final ConstraintLayout backgroundLayout;

  public LayoutCallRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glVerticalCenter, @NonNull ImageView avatarImage,
      @NonNull ImageView answerCallIcon, @NonNull TextView deviceIdText, @NonNull TextView deviceNameText,
      @NonNull ImageView refuseCallIcon, @NonNull TextView tvTips,
      @NonNull ConstraintLayout backgroundLayout) {
    this.rootView = rootView;
    this.glVerticalCenter = glVerticalCenter;
    this.avatarImage = avatarImage;
    this.answerCallIcon = answerCallIcon;
    this.deviceIdText = deviceIdText;
    this.deviceNameText = deviceNameText;
    this.refuseCallIcon = refuseCallIcon;
    this.tvTips = tvTips;
    this.backgroundLayout = backgroundLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; the explicit
    // addView then attaches the root, which requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_call_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is set before every lookup so it names the failing view after a break. glVerticalCenter
      // is checked first, so a layout lacking both it and later views reports only
      // glVerticalCenter.
      id = R.id.glVerticalCenter;
      Guideline glVerticalCenter = rootView.findViewById(id);
      if (glVerticalCenter == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      // The view is assigned to an ImageView, so the layout must declare an ImageView or a
      // subclass at this ID; any other type fails at runtime with a ClassCastException.
      id = R.id.tvAnswerCall;
      ImageView answerCallIcon = rootView.findViewById(id);
      if (answerCallIcon == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      TextView deviceIdText = rootView.findViewById(id);
      if (deviceIdText == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView deviceNameText = rootView.findViewById(id);
      if (deviceNameText == null) {
        break missingId;
      }

      id = R.id.tvRefuseCall;
      ImageView refuseCallIcon = rootView.findViewById(id);
      if (refuseCallIcon == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.viewBg;
      ConstraintLayout backgroundLayout = rootView.findViewById(id);
      if (backgroundLayout == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so bind accepts only a view of that type even though
      // its parameter is declared as View.
      return new LayoutCallRequestBinding((ConstraintLayout) rootView, glVerticalCenter,
          avatarImage, answerCallIcon, deviceIdText, deviceNameText, refuseCallIcon, tvTips, backgroundLayout);
    }
    // Converts the ID to its resource name for the message, so the error shows the XML ID of the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
