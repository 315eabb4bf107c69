/*
 * Gives typed access to the item_common_state layout. inflate builds the tree and passes its root
 * to bind, which looks up four child views by ID in order and throws, naming the first one
 * missing. The constructor sets the final fields once, and getRoot returns the outer
 * ConstraintLayout.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class ItemCommonStateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  public ItemCommonStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkImage, @NonNull ImageView rightImage,
      @NonNull View divider, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.rightImage = rightImage;
    this.divider = divider;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonStateBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // id is updated before each lookup, so a break leaves it holding the missing view's ID;
    // success returns from inside the block.
    missingId: {
      id = R.id.iv_check;
      ImageView checkImage = rootView.findViewById(id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView rightImage = rootView.findViewById(id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.line;
      // This is typed as plain View, so any view class carrying the line ID satisfies the lookup.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the tree is not a ConstraintLayout.
      return new ItemCommonStateBinding((ConstraintLayout) rootView, checkImage, rightImage,
          divider, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemCommonStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater uses parent only for LayoutParams and returns the
    // layout's own root. When attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.item_common_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
