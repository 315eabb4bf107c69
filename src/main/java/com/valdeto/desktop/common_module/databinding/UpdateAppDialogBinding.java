/*
 * Exposes a ConstraintLayout root through ViewBinding; rootView starts null and getRoot returns
 * whatever was last assigned to it.
 */
package com.valdeto.desktop.common_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UpdateAppDialogBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
