/*
 * Binds the dialog_server_disconnect layout, whose only bound view is its ConstraintLayout root.
 * inflate builds the layout and passes it to bind, which checks for null and wraps the root with
 * no child lookups.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogServerDisconnectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public DialogServerDisconnectBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerDisconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent, if any, only supplies layout params until attachToParent asks
    // for the root to be added.
    View root = inflater.inflate(R.layout.dialog_server_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerDisconnectBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException labelled rootView instead of storing null in
    // the final field.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogServerDisconnectBinding((ConstraintLayout) rootView);
  }
}
