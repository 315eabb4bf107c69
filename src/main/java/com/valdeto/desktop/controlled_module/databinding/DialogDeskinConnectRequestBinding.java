/*
 * Exposes a ConstraintLayout root through getRoot, which returns whatever was last stored in the
 * public, non-final rootView field; that field starts as null.
 */
package com.valdeto.desktop.controlled_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogDeskinConnectRequestBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
