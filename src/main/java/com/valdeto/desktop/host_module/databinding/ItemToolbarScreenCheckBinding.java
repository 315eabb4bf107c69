/*
 * Binds the item_toolbar_screen_check layout: inflate builds the layout and passes its root to
 * bind. bind looks up the checkbox, the add image and the line by id and stores them with the root
 * in final fields. bind throws a NullPointerException that names the first id it cannot find, so a
 * caller gets either every field set or no binding at all.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class ItemToolbarScreenCheckBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbScreenCheck;

  @NonNull
  public final ImageView ivVirtualScreenAdd;

  @NonNull
  public final View line;

  public ItemToolbarScreenCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbScreenCheck, @NonNull ImageView ivVirtualScreenAdd,
      @NonNull View line) {
    this.rootView = rootView;
    this.cbScreenCheck = cbScreenCheck;
    this.ivVirtualScreenAdd = ivVirtualScreenAdd;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolbarScreenCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, because inflating with true
    // would return the parent rather than the new root that bind needs.
    View root = inflater.inflate(R.layout.item_toolbar_screen_check, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here, so a parent is
      // required whenever attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemToolbarScreenCheckBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cb_screen_check;
      CheckBox cbScreenCheck = rootView.findViewById(id);
      if (cbScreenCheck == null) {
        break missingId;
      }

      id = R.id.ivVirtualScreenAdd;
      ImageView ivVirtualScreenAdd = rootView.findViewById(id);
      if (ivVirtualScreenAdd == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // All three lookups succeeded by this point, so a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view message.
      return new ItemToolbarScreenCheckBinding((ConstraintLayout) rootView, cbScreenCheck,
          ivVirtualScreenAdd, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
