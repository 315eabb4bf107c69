/*
 * Exposes the ConstraintLayout held in the public, non-final rootLayout field as this binding's
 * root; getRoot returns whatever the field holds.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutKeyboardTableBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
