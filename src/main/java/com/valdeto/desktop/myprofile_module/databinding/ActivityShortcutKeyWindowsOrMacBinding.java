/*
 * Holds typed references to the views of the activity_shortcut_key_windows_or_mac layout: a save
 * button, an add-key container, a horizontal RecyclerView, a vertical MaxLimitRecyclerView and an
 * included title bar. Both inflate overloads end in bind, which checks each child by id in a fixed
 * order and throws naming the first one it cannot find. The root appears twice, as rootView and as
 * shortcutKeyWindowsOrMac, because bind fills the second field straight from the root without a
 * lookup.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

import widget.MaxLimitRecyclerView;

public final class ActivityShortcutKeyWindowsOrMacBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnWindowsSave;

  @NonNull
  public final LinearLayout llAddKeyLayout;

  @NonNull
  public final RecyclerView rvHorizontalShortcutList;

  /**
   * Declared as MaxLimitRecyclerView, so the view found under rv_vertical_shortcut_list must be
   * that class or a subclass, or the assignment in bind fails.
   */
  @NonNull
  public final MaxLimitRecyclerView rvVerticalShortcutList;

  @NonNull
  public final RelativeLayout shortcutKeyWindowsOrMac;

  @NonNull
  public final BlockNewTitlebarBinding shortcutKeyWindowsHeadLayout;

  public ActivityShortcutKeyWindowsOrMacBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnWindowsSave, @NonNull LinearLayout llAddKeyLayout,
      @NonNull RecyclerView rvHorizontalShortcutList,
      @NonNull MaxLimitRecyclerView rvVerticalShortcutList,
      @NonNull RelativeLayout shortcutKeyWindowsOrMac,
      @NonNull BlockNewTitlebarBinding shortcutKeyWindowsHeadLayout) {
    this.rootView = rootView;
    this.btnWindowsSave = btnWindowsSave;
    this.llAddKeyLayout = llAddKeyLayout;
    this.rvHorizontalShortcutList = rvHorizontalShortcutList;
    this.rvVerticalShortcutList = rvVerticalShortcutList;
    this.shortcutKeyWindowsOrMac = shortcutKeyWindowsOrMac;
    this.shortcutKeyWindowsHeadLayout = shortcutKeyWindowsHeadLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortcutKeyWindowsOrMacBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutKeyWindowsOrMacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so the result is the layout's root, not the parent; the
    // parent only shapes the layout params the inflater creates.
    View root = inflater.inflate(R.layout.activity_shortcut_key_windows_or_mac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutKeyWindowsOrMacBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The order is save button, add-key layout, horizontal list, vertical list, then title bar. If
    // both lists were missing, only rv_horizontal_shortcut_list would be named.
    missingId: {
      id = R.id.btn_windows_save;
      Button btnWindowsSave = rootView.findViewById(id);
      if (btnWindowsSave == null) {
        break missingId;
      }

      id = R.id.ll_add_key_layout;
      LinearLayout llAddKeyLayout = rootView.findViewById(id);
      if (llAddKeyLayout == null) {
        break missingId;
      }

      id = R.id.rv_horizontal_shortcut_list;
      RecyclerView rvHorizontalShortcutList = rootView.findViewById(id);
      if (rvHorizontalShortcutList == null) {
        break missingId;
      }

      id = R.id.rv_vertical_shortcut_list;
      MaxLimitRecyclerView rvVerticalShortcutList = rootView.findViewById(id);
      if (rvVerticalShortcutList == null) {
        break missingId;
      }

      // Taken from the root itself, with no lookup and no null check, so this field can never be
      // the missing view reported below.
      RelativeLayout shortcutKeyWindowsOrMac = (RelativeLayout) rootView;

      id = R.id.shortcut_key_windows_head_layout;
      View shortcutKeyWindowsHeadLayout = rootView.findViewById(id);
      if (shortcutKeyWindowsHeadLayout == null) {
        break missingId;
      }
      // The title bar is wrapped in its own binding only after its included root was found.
      BlockNewTitlebarBinding binding_shortcutKeyWindowsHeadLayout = BlockNewTitlebarBinding.bind(shortcutKeyWindowsHeadLayout);

      return new ActivityShortcutKeyWindowsOrMacBinding((RelativeLayout) rootView,
          btnWindowsSave, llAddKeyLayout, rvHorizontalShortcutList, rvVerticalShortcutList,
          shortcutKeyWindowsOrMac, binding_shortcutKeyWindowsHeadLayout);
    }
    // Turns the id of the failed lookup into its resource name so the exception message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
