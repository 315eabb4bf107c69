/*
 * A ViewBinding over a ConstraintLayout root; getRoot returns the public rootView field without
 * looking up any children.
 */
package com.valdeto.desktop.common_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BlockToastBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
