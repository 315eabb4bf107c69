/*
 * Minimal ViewBinding with a single public ConstraintLayout field, rootView, that getRoot hands
 * back without any lookup.
 */
package com.valdeto.desktop.common_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BlockTitlebar11Binding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
