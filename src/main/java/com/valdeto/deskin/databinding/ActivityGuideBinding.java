/*
 * View-binding holder for the guide layout with a RelativeLayout root; it has no constructor or
 * bind method, and getRoot returns rootView unchanged.
 */
package com.valdeto.deskin.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
