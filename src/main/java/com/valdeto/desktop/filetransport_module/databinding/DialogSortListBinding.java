/*
 * Wraps just a LinearLayout root that callers assign; getRoot hands back that field, and no child
 * views are bound.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogSortListBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
