/*
 * Wraps a RelativeLayout root in a public field that nothing in the class sets, so getRoot returns
 * null until assigned.
 */
package com.valdeto.desktop.device_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DeviceControlEmptyLayoutBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
