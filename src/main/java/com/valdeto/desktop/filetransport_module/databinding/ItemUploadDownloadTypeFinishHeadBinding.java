/*
 * Holds a mutable ConstraintLayout root with no inflate or bind method. getRoot returns whatever
 * the caller has assigned to rootView.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemUploadDownloadTypeFinishHeadBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
