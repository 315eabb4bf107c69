/*
 * Holds a ConstraintLayout root in a public mutable field; getRoot hands back whatever reference
 * was last stored there.
 */
package com.valdeto.desktop.record_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutBlackAlert500001Binding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
