/*
 * Wraps a ConstraintLayout root with no lookup logic; root is a mutable public field, and getRoot
 * returns whatever value was last assigned.
 */
package com.valdeto.desktop.product_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemProductPayImageBannerBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout root;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
