/*
 * Exposes a ConstraintLayout as its ViewBinding root: getRoot returns whatever view the public,
 * non-final rootView field currently refers to.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentToolbarSettingBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
