/*
 * Implements ViewBinding with a ConstraintLayout root; getRoot returns the public rootView field
 * as it stands, and no method in the class assigns it.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 更多设置 列表item
 */

public final class ItemMoreSettingMineitemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
