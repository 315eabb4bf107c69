/*
 * Inflates R.layout.dialog_projection_connect or binds an existing view, resolving two ids in
 * order and throwing at the first miss. The root must be a ConstraintLayout or the final cast
 * fails.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.controlled_module.R;

/**
 * Binding exposing a root, a CheckBox and a Button.
 */
public final class DialogProjectionConnectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button button;

  public DialogProjectionConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull Button button) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProjectionConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params are derived for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProjectionConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the call returns the layout's root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.dialog_projection_connect, parent, false);
    // addView on a null parent throws when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProjectionConnectBinding bind(@NonNull View rootView) {
    int id;
    // checkBox is tried first; if both ids are absent the message names checkBox, not button.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      return new DialogProjectionConnectBinding((ConstraintLayout) rootView, checkBox, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
