/*
 * Holds only a public, reassignable LinearLayout that getRoot returns as it currently stands, with
 * no inflate or bind.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCustomerServiceBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
