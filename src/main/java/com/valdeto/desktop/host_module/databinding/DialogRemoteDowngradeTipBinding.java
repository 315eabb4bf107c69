/*
 * Binds the dialog_remote_downgrade_tip layout: a confirm button, a background image, a close
 * image, an info text and a title. The inflate overloads inflate the layout and then call bind,
 * which looks up each view by ID and builds the binding through the constructor, and getRoot
 * returns the ConstraintLayout root. No view is optional, so a missing one makes bind throw with
 * its resource name.
 */
package com.valdeto.desktop.host_module.databinding;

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

import com.valdeto.desktop.host_module.R;

public final class DialogRemoteDowngradeTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView tvTitle;

  public DialogRemoteDowngradeTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button confirmButton, @NonNull ImageView backgroundImage, @NonNull ImageView closeImage,
      @NonNull TextView infoText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.backgroundImage = backgroundImage;
    this.closeImage = closeImage;
    this.infoText = infoText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteDowngradeTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoteDowngradeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the layout root is returned; a given parent still supplies
    // layout params. Attaching requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_remote_downgrade_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteDowngradeTipBinding bind(@NonNull View rootView) {
    // Always holds the last required ID looked up, so after a break it names the missing view.
    int id;
    // A null lookup breaks to the throw below; the checks run in order, so the first missing view
    // is the one reported.
    missingId: {
      id = R.id.btnConfirm;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      // This lookup uses the iv_close ID, so the layout must declare the close image under that
      // exact name.
      id = R.id.iv_close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogRemoteDowngradeTipBinding((ConstraintLayout) rootView, confirmButton, backgroundImage,
          closeImage, infoText, tvTitle);
    }
    // Reached only after a break; the resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
