/*
 * Exposes a ConstraintLayout root through ViewBinding; nothing here assigns rootView, so getRoot
 * returns null until a caller sets it.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutGesturesGuidePointerBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
