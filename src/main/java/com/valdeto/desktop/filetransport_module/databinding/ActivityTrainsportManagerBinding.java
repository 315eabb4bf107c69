/*
 * Exposes a public, mutable ConstraintLayout field as the ViewBinding root; getRoot returns
 * whatever view was last stored there.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityTrainsportManagerBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
