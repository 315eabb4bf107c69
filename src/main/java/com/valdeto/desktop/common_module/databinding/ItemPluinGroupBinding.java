/*
 * Gives ViewBinding its root: getRoot returns the LinearLayout in the public, non-final rootView
 * field.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemPluinGroupBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
