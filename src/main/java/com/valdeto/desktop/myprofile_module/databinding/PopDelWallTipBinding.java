/*
 * Provides a RelativeLayout as the ViewBinding root; getRoot returns the current value of the
 * public, non-final rootView field.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopDelWallTipBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
