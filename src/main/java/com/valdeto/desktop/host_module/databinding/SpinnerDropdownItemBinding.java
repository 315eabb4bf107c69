/*
 * Exposes a TextView that serves as the whole layout. getRoot returns the public rootView field as
 * it currently stands.
 */
package com.valdeto.desktop.host_module.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  public SpinnerDropdownItemBinding() {
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
