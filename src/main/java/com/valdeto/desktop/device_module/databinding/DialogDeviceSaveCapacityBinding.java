/*
 * Holds a ConstraintLayout in a public, non-final field that callers assign directly; getRoot
 * returns whatever that field currently holds.
 */
package com.valdeto.desktop.device_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogDeviceSaveCapacityBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout root;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
