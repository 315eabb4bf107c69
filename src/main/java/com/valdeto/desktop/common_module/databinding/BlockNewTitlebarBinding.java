/*
 * View binding for a title bar whose root is a ConstraintLayout, holding the back ImageView and
 * the title TextView; the class offers bind but no inflate, so the caller supplies an already
 * inflated view.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class BlockNewTitlebarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final TextView tvTitle;

  public BlockNewTitlebarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView icBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.icBack = icBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockNewTitlebarBinding bind(@NonNull View rootView) {
    // container is the root view itself, so rootView and container reference the same
    // ConstraintLayout, and a root of any other type fails this cast.
    ConstraintLayout container = (ConstraintLayout) rootView;

    int id;
    // ic_back is checked before tvTitle, and the thrown NullPointerException names whichever id
    // was being looked up when the search stopped.
    missingId: {
      id = R.id.ic_back;
      ImageView icBack = rootView.findViewById(id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BlockNewTitlebarBinding((ConstraintLayout) rootView, container, icBack, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
