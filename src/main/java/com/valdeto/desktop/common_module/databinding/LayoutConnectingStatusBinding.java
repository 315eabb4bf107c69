package com.valdeto.desktop.common_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MySeekBar;

/**
 * Fields are public and non-final and no constructor sets them, so they stay null until assigned
 * from outside.
 */
public final class LayoutConnectingStatusBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView descriptionText;

  @NonNull
  public MySeekBar seekBar;

  @NonNull
  public TextView statusText;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
