/*
 * Binds one item_on_finish_list row: a checkbox, a file icon and four text views, with the root
 * also exposed as itemLayout. inflate produces the tree and passes it to bind, and callers may
 * also bind a tree they already have. bind checks the required views in order and builds the
 * holder only if all exist. Otherwise it throws a NullPointerException with the resource name of
 * the first missing id.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class ItemOnFinishListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCheckBox;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final TextView tvFileNameNormal;

  @NonNull
  public final TextView tvFileRemotePath;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFinishTime;

  public ItemOnFinishListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbCheckBox, @NonNull ConstraintLayout itemLayout,
      @NonNull ImageView ivFileIcon, @NonNull TextView tvFileNameNormal,
      @NonNull TextView tvFileRemotePath, @NonNull TextView tvFileSize,
      @NonNull TextView tvFinishTime) {
    this.rootView = rootView;
    this.cbCheckBox = cbCheckBox;
    this.itemLayout = itemLayout;
    this.ivFileIcon = ivFileIcon;
    this.tvFileNameNormal = tvFileNameNormal;
    this.tvFileRemotePath = tvFileRemotePath;
    this.tvFileSize = tvFileSize;
    this.tvFinishTime = tvFinishTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnFinishListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters for that parent.
    // addView is used only when attachToParent is true, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.item_on_finish_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnFinishListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break out of this block leaves id pointing at the view
    // that was not found.
    missingId: {
      id = R.id.cbCheckBox;
      CheckBox cbCheckBox = (CheckBox) rootView.findViewById(id);
      if (cbCheckBox == null) {
        break missingId;
      }

      // The root view itself doubles as the item layout.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      id = R.id.ivFileIcon;
      ImageView ivFileIcon = (ImageView) rootView.findViewById(id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.tvFileNameNormal;
      TextView tvFileNameNormal = (TextView) rootView.findViewById(id);
      if (tvFileNameNormal == null) {
        break missingId;
      }

      id = R.id.tvFileRemotePath;
      TextView tvFileRemotePath = (TextView) rootView.findViewById(id);
      if (tvFileRemotePath == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      TextView tvFileSize = (TextView) rootView.findViewById(id);
      if (tvFileSize == null) {
        break missingId;
      }

      // The field tvFinishTime is filled from the id tvFinisTime, so a miss here reports
      // tvFinisTime, not the field's name.
      id = R.id.tvFinisTime;
      TextView tvFinishTime = (TextView) rootView.findViewById(id);
      if (tvFinishTime == null) {
        break missingId;
      }

      // itemLayout and rootView are the same object, and both rely on the root being a
      // ConstraintLayout, otherwise the earlier cast throws ClassCastException.
      return new ItemOnFinishListBinding((ConstraintLayout) rootView, cbCheckBox, itemLayout,
          ivFileIcon, tvFileNameNormal, tvFileRemotePath, tvFileSize, tvFinishTime);
    }
    // For example, if tvFileSize is missing, the lookups stop there and the exception message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
