package com.valdeto.desktop.controlled_module.databinding;

import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding exposing a root, a CheckBox and a Button; the fields are mutable and nothing here
 * assigns them, so each stays null until set.
 */
public final class DialogProjectionConnectBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public CheckBox checkBox;

  @NonNull
  public Button button;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
