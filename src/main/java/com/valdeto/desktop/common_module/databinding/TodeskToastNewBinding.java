/*
 * Exposes a LinearLayout root through ViewBinding; rootView starts null until something assigns
 * it.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TodeskToastNewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
