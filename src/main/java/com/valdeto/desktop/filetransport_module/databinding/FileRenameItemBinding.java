/*
 * Keeps only a root ConstraintLayout in a public, non-final field; getRoot returns it, and no
 * children are looked up.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FileRenameItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
