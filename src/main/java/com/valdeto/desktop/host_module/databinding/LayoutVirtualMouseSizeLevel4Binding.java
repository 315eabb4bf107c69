/*
 * Exposes a ConstraintLayout root through the ViewBinding contract. getRoot hands back the present
 * value of the public, non-final rootView field without checks.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutVirtualMouseSizeLevel4Binding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  public LayoutVirtualMouseSizeLevel4Binding() {
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
