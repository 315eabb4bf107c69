/*
 * Exposes a public, reassignable ConstraintLayout through getRoot; the class never assigns
 * rootView, so callers set it before use.
 */
package com.valdeto.desktop.common_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
