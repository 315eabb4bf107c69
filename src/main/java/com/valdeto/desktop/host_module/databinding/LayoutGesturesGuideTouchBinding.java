/*
 * Exposes a layout's ConstraintLayout root through the ViewBinding interface, where getRoot
 * returns whatever the public, reassignable rootView field holds.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutGesturesGuideTouchBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
