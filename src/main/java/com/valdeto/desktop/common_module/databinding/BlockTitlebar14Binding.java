/*
 * Binds a title bar whose root is a ConstraintLayout holding two ImageViews and a TextView. bind
 * finds the three children by id in a fixed order and either builds the binding or throws with the
 * name of the first id it did not find.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class BlockTitlebar14Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icRight;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  /**
   * Takes views that were already found. When bind builds it, rootView and root are the same
   * ConstraintLayout object.
   */
  public BlockTitlebar14Binding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout root,
      @NonNull ImageView icBack, @NonNull ImageView icRight, @NonNull TextView title) {
    this.rootView = rootView;
    this.icBack = icBack;
    this.icRight = icRight;
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockTitlebar14Binding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException instead of a missing-id error.
    ConstraintLayout root = (ConstraintLayout) rootView;
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.ic_back;
      ImageView icBack = rootView.findViewById(id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_right;
      ImageView icRight = rootView.findViewById(id);
      if (icRight == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new BlockTitlebar14Binding((ConstraintLayout) rootView, root, icBack, icRight, title);
    }
    // The check order decides the message. For example, if ic_right and title are both absent, the
    // break happens with id set to ic_right, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
