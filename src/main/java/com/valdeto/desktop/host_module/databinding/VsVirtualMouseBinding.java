/*
 * Exposes a VirtualMouseView as the root through ViewBinding. getRoot returns the public rootView
 * field's current value unchanged.
 */
package com.valdeto.desktop.host_module.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.view.VirtualMouseView;

public final class VsVirtualMouseBinding implements ViewBinding {
  @NonNull
  public VirtualMouseView rootView;

  public VsVirtualMouseBinding() {
  }

  @Override
  @NonNull
  public VirtualMouseView getRoot() {
    return rootView;
  }

}
