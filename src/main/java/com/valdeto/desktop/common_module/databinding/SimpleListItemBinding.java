/*
 * Exposes a single TextView as the binding root; rootView starts null until something assigns it.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleListItemBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
