/*
 * Holds typed references to a connect-button layout: its ConstraintLayout root, an inner
 * ConstraintLayout container, a ProgressBar and a TextView. bind looks the three children up in
 * order and builds the holder only when every one is found.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class LayoutConnectButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar waitProgress;

  @NonNull
  public final TextView connectText;

  public LayoutConnectButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ProgressBar waitProgress,
      @NonNull TextView connectText) {
    this.rootView = rootView;
    this.container = container;
    this.waitProgress = waitProgress;
    this.connectText = connectText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConnectButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the id just tried, so the error message
    // names that view; if pbWait is absent, id is R.id.pbWait and clContainer was already found.
    missingId: {
      id = R.id.clContainer;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pbWait;
      ProgressBar waitProgress = rootView.findViewById(id);
      if (waitProgress == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView connectText = rootView.findViewById(id);
      if (connectText == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException when the root is not a ConstraintLayout.
      return new LayoutConnectButtonBinding((ConstraintLayout) rootView, container, waitProgress,
          connectText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
