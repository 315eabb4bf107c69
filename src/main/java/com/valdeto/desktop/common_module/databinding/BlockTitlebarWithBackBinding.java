/*
 * Inflates or binds block_titlebar_with_back, a ConstraintLayout-rooted layout whose only required
 * child is an ImageView with id backButton. Each inflate call goes through bind, which returns the
 * binding or throws naming the missing id.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.common_module.R;

public final class BlockTitlebarWithBackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  public BlockTitlebarWithBackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView
      backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockTitlebarWithBackBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for inflating with no parent and no attachment; the caller must add the returned
    // root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockTitlebarWithBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root for that parent. The
    // explicit addView below does the attaching, so a null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.block_titlebar_with_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockTitlebarWithBackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      // Searches the child views of rootView for backButton. If it is found, the root is cast to
      // ConstraintLayout when the binding is built.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new BlockTitlebarWithBackBinding((ConstraintLayout) rootView, backButton);
    }
    // Only this single id can be missing here, so the message always names backButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
