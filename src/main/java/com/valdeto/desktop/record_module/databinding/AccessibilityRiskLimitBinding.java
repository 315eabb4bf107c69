/*
 * Wraps a RelativeLayout root for ViewBinding; getRoot returns the public rootView field, which
 * must be set before it is read.
 */
package com.valdeto.desktop.record_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AccessibilityRiskLimitBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
