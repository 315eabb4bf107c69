/*
 * Implements ViewBinding by returning the public, non-final rootView field; getRoot gives whatever
 * that field holds when called.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemButtonBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
