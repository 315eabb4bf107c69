/*
 * getRoot returns the public, non-final rootView field, so whatever value it holds when getRoot is
 * called is what callers get.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CustomKeyboardTopViewBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
