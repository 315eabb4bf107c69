/*
 * Returns a FrameLayout stored in a public field from getRoot; the field starts null because the
 * class never assigns it.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BlockAccountListBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
