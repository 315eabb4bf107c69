/*
 * Exposes a public, reassignable LinearLayout through getRoot; the class never assigns rootView,
 * so callers set it before use.
 */
package com.valdeto.desktop.common_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogInformationProtectionBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
