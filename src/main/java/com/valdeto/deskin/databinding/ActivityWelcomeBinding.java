/*
 * View-binding holder for the welcome layout with a ConstraintLayout root; getRoot simply returns
 * the rootView field, and no constructor or bind method sets it here.
 */
package com.valdeto.deskin.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
