/*
 * Exposes a CustomKeyboardTopMenu as the root through ViewBinding. getRoot hands back whatever the
 * public, non-final rootView field holds when called.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu;

public final class VsCustKeyboardViewBinding implements ViewBinding {
  @NonNull
  public CustomKeyboardTopMenu rootView;

  public VsCustKeyboardViewBinding() {
  }

  @Override
  @NonNull
  public CustomKeyboardTopMenu getRoot() {
    return rootView;
  }

}
