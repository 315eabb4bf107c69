/*
 * View-binding holder for the share layout with a FrameLayout root; getRoot returns the rootView
 * field, which has no constructor or bind method here.
 */
package com.valdeto.deskin.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
