/*
 * View-binding holder for the personal info protection dialog with a LinearLayout root; getRoot
 * returns rootView, which no constructor here assigns.
 */
package com.valdeto.deskin.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPersonalInfoProtectionBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
