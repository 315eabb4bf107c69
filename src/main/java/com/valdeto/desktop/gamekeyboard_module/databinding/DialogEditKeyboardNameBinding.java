/*
 * Keeps a root ConstraintLayout and two TextViews, titleText and valueText, in public, non-final
 * fields. getRoot returns rootView as it currently stands.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogEditKeyboardNameBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView titleText;

  @NonNull
  public TextView valueText;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
