/*
 * Binds a CoordinatorLayout-rooted dialog that contains one ConstraintLayout and two included
 * sub-layouts. Only bind is provided, so the caller supplies an already inflated tree. bind finds
 * each included view by ID and wraps it in that sub-layout's own binding class through that
 * class's bind. A missing top-level view throws with its resource name, and getRoot returns the
 * CoordinatorLayout.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class DialogToolbarShortcutKeyBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Filled from the clParentLayout ID, not from an ID named after the field.
   */
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final LayoutToolbarShortcutKeyAddBinding layoutAdd;

  /**
   * Holds the binding for the view with the layout_setting ID.
   */
  @NonNull
  public final LayoutToolbarShortcutKeySettingBinding layoutList;

  public DialogToolbarShortcutKeyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bottomSheet,
      @NonNull LayoutToolbarShortcutKeyAddBinding layoutAdd,
      @NonNull LayoutToolbarShortcutKeySettingBinding layoutList) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.layoutAdd = layoutAdd;
    this.layoutList = layoutList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogToolbarShortcutKeyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clParentLayout;
      ConstraintLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.layout_add;
      View layoutAdd = rootView.findViewById(id);
      if (layoutAdd == null) {
        break missingId;
      }
      // The add sub-layout is bound as soon as it is found, before layout_setting is looked up.
      LayoutToolbarShortcutKeyAddBinding layoutAddBinding = LayoutToolbarShortcutKeyAddBinding.bind(layoutAdd);

      id = R.id.layout_setting;
      View layoutList = rootView.findViewById(id);
      if (layoutList == null) {
        break missingId;
      }
      LayoutToolbarShortcutKeySettingBinding layoutSettingBinding = LayoutToolbarShortcutKeySettingBinding.bind(layoutList);

      // The root is cast to CoordinatorLayout, so a tree with another root type throws
      // ClassCastException.
      return new DialogToolbarShortcutKeyBinding((CoordinatorLayout) rootView,
          bottomSheet,
          layoutAddBinding,
          layoutSettingBinding);
    }
    // Only top-level lookups reach here, since id is set just before each one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
