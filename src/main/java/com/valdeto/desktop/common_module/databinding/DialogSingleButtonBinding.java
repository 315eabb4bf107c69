/*
 * Exposes a ConstraintLayout as the binding's root; getRoot returns the public rootView field,
 * which other code may reassign.
 */
package com.valdeto.desktop.common_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogSingleButtonBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
