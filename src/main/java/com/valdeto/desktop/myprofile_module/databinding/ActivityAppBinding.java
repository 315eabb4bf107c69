/*
 * Wraps only a root ConstraintLayout as a ViewBinding; nothing here sets the public, non-final
 * rootView, so getRoot returns null until something assigns it.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAppBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
