/*
 * Holds only a public, non-final RelativeLayout rootView field, which getRoot returns; nothing in
 * this class assigns it.
 */
package com.valdeto.desktop.host_module.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BlockGesturesGuideBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
