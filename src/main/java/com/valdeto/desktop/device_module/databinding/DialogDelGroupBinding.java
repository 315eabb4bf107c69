/*
 * Returns the caller-set ConstraintLayout from getRoot; with no constructor or lookup code,
 * rootView starts null.
 */
package com.valdeto.desktop.device_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogDelGroupBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
