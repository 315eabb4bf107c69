/*
 * Wraps a ConstraintLayout root as a ViewBinding; getRoot returns the public rootView field
 * directly, so it must be set first.
 */
package com.valdeto.desktop.record_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AccessibilityPermissionDialogBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
