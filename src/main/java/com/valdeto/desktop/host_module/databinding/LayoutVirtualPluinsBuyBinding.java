/*
 * Exposes a ConstraintLayout root through the ViewBinding contract. getRoot hands back whatever
 * the public, non-final rootView field holds when called.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutVirtualPluinsBuyBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  public LayoutVirtualPluinsBuyBinding() {
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
