/*
 * Offers only getRoot, which returns the public rootView field; nothing here assigns that field,
 * so it is null until a caller sets it.
 */
package com.valdeto.desktop.controlled_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutBlackAlert500002Binding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
