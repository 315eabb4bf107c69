/*
 * Wraps a ConstraintLayout in a ViewBinding with no child references. getRoot returns whatever
 * rootView last held, because the field is public and not final.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BlockShortcutKeyboardBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
