/*
 * Holds a RelativeLayout root in a public, non-final field set by callers; getRoot returns that
 * field's current value.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentDeviceLoginListBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
