package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Neither field is assigned here, so getRoot and mouseImage stay null until a caller sets them.
 */
public final class LayoutMouseViewBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @NonNull
  public ImageView mouseImage;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
