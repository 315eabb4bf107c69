/*
 * Implements ViewBinding over a LinearLayout root held in a public, non-final field; getRoot
 * returns that field's current value.
 */
package com.valdeto.desktop.host_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCustomizeKeyBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
