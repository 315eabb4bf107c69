/*
 * Provides a ViewBinding root of type ConstraintLayout; getRoot returns the value currently stored
 * in the public, reassignable rootView field.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemScreenStateBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
