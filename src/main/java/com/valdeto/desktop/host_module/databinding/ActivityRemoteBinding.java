/*
 * Gives typed access to the inflated activity_remote layout. Its connect and remote children are
 * included blocks, and each is wrapped in its own binding. Inflate passes the layout root to bind,
 * which resolves connect before remote, so if both are absent the exception names connect. The
 * root must be a ConstraintLayout or the casts fail with ClassCastException.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class ActivityRemoteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockConnecting2022Binding connect;

  @NonNull
  public final BlockRemoting2022Binding remote;

  @NonNull
  public final ConstraintLayout rootLayout;

  public ActivityRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockConnecting2022Binding connect,
      @NonNull BlockRemoting2022Binding remote, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.connect = connect;
    this.remote = remote;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the layout root. With attachToParent true, the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.connect;
      View connect = rootView.findViewById(id);
      if (connect == null) {
        break missingId;
      }
      BlockConnecting2022Binding binding_connect = BlockConnecting2022Binding.bind(connect);

      id = R.id.remote;
      View remote = rootView.findViewById(id);
      if (remote == null) {
        break missingId;
      }
      BlockRemoting2022Binding binding_remote = BlockRemoting2022Binding.bind(remote);

      // rootLayout is the same object as rootView, kept under a second field name; it is not a
      // separate child lookup.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ActivityRemoteBinding((ConstraintLayout) rootView, binding_connect, binding_remote,
          rootLayout);
    }
    // Reached only through a break, while id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
