/*
 * Returns the caller-assigned LinearLayout from getRoot; the class has no constructor, so rootView
 * starts null.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ChangeAndroidItemBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
