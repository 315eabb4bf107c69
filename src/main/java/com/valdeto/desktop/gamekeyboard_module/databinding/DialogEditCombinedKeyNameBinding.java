/*
 * Keeps a root ConstraintLayout and one TextView in public, non-final fields. getRoot returns
 * whatever rootView currently holds.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogEditCombinedKeyNameBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView tv;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
