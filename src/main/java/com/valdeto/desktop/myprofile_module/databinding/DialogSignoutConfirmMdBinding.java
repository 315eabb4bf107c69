/*
 * Exposes a ConstraintLayout through ViewBinding; getRoot returns the public, non-final rootView
 * field as it stands at call time.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogSignoutConfirmMdBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
