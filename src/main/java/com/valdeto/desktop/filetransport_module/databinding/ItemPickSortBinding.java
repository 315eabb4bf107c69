/*
 * Binds one item_pick_sort row: a description text and two sort-direction images under a
 * ConstraintLayout root. inflate builds the tree and calls bind. bind looks up the three children
 * in order and returns the holder when all exist, or throws a NullPointerException naming the
 * first missing id.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class ItemPickSortBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSortDown;

  @NonNull
  public final ImageView ivSortUp;

  @NonNull
  public final TextView tvDesc;

  public ItemPickSortBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSortDown,
      @NonNull ImageView ivSortUp, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.ivSortDown = ivSortDown;
    this.ivSortUp = ivSortUp;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives layout parameters for that parent, and the
    // view is attached by hand only if requested. That requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.item_pick_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickSortBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return, leaving id set to the lookup that failed.
    missingId: {
      id = R.id.iv_sort_down;
      ImageView ivSortDown = (ImageView) rootView.findViewById(id);
      if (ivSortDown == null) {
        break missingId;
      }

      id = R.id.iv_sort_up;
      ImageView ivSortUp = (ImageView) rootView.findViewById(id);
      if (ivSortUp == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root, or a ClassCastException is thrown.
      return new ItemPickSortBinding((ConstraintLayout) rootView, ivSortDown, ivSortUp, tvDesc);
    }
    // For example, if iv_sort_up and tv_desc are both absent, the message names only iv_sort_up,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
