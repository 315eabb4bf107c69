/*
 * Exposes a LinearLayout through ViewBinding; getRoot returns the public, non-final rootView field
 * as it stands at call time.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BlockHeadImageBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
