/*
 * Holds only a public, reassignable RelativeLayout that getRoot returns as it currently stands,
 * with no inflate or bind.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityQrcodeScannerBinding implements ViewBinding {

  @NonNull
  public RelativeLayout root;

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
