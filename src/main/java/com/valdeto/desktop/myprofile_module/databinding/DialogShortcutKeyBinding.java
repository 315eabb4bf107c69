/*
 * Exposes a RelativeLayout through ViewBinding; getRoot returns the public, non-final rootView
 * field as it stands when called.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogShortcutKeyBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
