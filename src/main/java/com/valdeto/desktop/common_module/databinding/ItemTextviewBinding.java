/*
 * The root itself is a TextView: getRoot returns the public, non-final rootView field as
 * ViewBinding requires.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemTextviewBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
