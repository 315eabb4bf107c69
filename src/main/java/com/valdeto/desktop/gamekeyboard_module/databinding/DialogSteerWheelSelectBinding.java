/*
 * getRoot returns the public, non-final rootView field, so callers get whatever view that field
 * holds at the time of the call.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogSteerWheelSelectBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
