/*
 * Holds a root layout and a status text; with no inflate or bind, callers assign both non-final
 * fields, and getRoot returns rootView as set.
 */
package com.valdeto.desktop.ui_custom_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutCallOngoingBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView statusText;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
