/*
 * Exposes a RelativeLayout root through ViewBinding. getRoot returns the current value of the
 * public, reassignable rootView field.
 */
package com.valdeto.desktop.host_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopuplayoutBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  public PopuplayoutBinding() {
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
