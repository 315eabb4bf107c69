/*
 * Exposes a LinearLayout root through ViewBinding. getRoot returns the current value of the
 * public, reassignable rootView field.
 */
package com.valdeto.desktop.host_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TodeskToastCopyBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  public TodeskToastCopyBinding() {
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
