/*
 * Wraps a LinearLayout root view; getRoot returns the public rootView field, and no child views
 * are bound.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BlockVirtualScreenBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
