/*
 * Implements ViewBinding over a ConstraintLayout root; getRoot returns the public rootView field
 * exactly as it is, and nothing in the class sets it.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 取消倒计时
 */

public final class LayoutCancelCountDownBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
