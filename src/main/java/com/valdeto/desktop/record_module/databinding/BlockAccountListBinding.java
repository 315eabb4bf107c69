/*
 * Holds a FrameLayout root for ViewBinding; getRoot returns the public rootView field, which must
 * be assigned first.
 */
package com.valdeto.desktop.record_module.databinding;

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
