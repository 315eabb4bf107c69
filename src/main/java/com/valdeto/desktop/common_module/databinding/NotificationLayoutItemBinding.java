/*
 * Exposes a RelativeLayout root through ViewBinding; rootView starts null and getRoot returns
 * whatever was last assigned.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NotificationLayoutItemBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
