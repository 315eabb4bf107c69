/*
 * Minimal ViewBinding with one public LinearLayout field, rootView, which getRoot returns
 * unchanged as the root.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BlockScreenResolutionBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
