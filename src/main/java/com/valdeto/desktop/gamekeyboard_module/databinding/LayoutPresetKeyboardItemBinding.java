/*
 * Exposes the LinearLayout held in the public, non-final rootLayout field as the binding root;
 * getRoot returns that field's current value.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPresetKeyboardItemBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }
}
