/*
 * Exposes the RelativeLayout held in the public, non-final rootLayout field as the binding root;
 * getRoot returns that field's current value.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutKeyboardItemBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootLayout;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}
