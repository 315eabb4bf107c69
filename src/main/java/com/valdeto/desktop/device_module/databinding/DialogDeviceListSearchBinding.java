/*
 * Holds direct references to the views of a search layout: an included empty-state block, a text
 * field with a clear icon, a divider view, a row container, a MyMaxLimitRecyclerView and a cancel
 * text. It has no inflate method, so callers inflate the layout themselves and pass the root to
 * bind. bind resolves seven IDs in a fixed order and wraps the emptyView include with
 * EmptyViewTabBinding.bind. It throws at the first absent ID, so any instance it returns has every
 * field set.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;
import com.valdeto.desktop.device_module.R;

public final class DialogDeviceListSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EmptyViewTabBinding emptyView;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView clearIcon;

  /**
   * A plain View, since the code only needs the ID to be present and uses no widget type for it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final MyMaxLimitRecyclerView searchList;

  @NonNull
  public final TextView cancelView;

  /**
   * Stores the given views as they are; bind is the path that makes sure each one was found.
   */
  public DialogDeviceListSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyViewTabBinding emptyView, @NonNull EditText searchEdit,
      @NonNull ImageView clearIcon, @NonNull View line, @NonNull LinearLayout searchLayout,
      @NonNull MyMaxLimitRecyclerView searchList, @NonNull TextView cancelView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.searchEdit = searchEdit;
    this.clearIcon = clearIcon;
    this.line = line;
    this.searchLayout = searchLayout;
    this.searchList = searchList;
    this.cancelView = cancelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceListSearchBinding bind(@NonNull View rootView) {
    int id;
    // A break exits with id still set to the lookup that failed, and the exception after the block
    // reports that ID. Lookups follow declaration order, so a missing etSearch is reported even if
    // later views are also absent.
    missingId: {
      id = R.id.emptyView;
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }
      // The constructor keeps the binding returned for the found emptyView view, not the view
      // itself, so the empty-state children are reached through it.
      EmptyViewTabBinding binding_emptyView = EmptyViewTabBinding.bind(emptyView);

      id = R.id.etSearch;
      EditText searchEdit = rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView clearIcon = rootView.findViewById(id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      MyMaxLimitRecyclerView searchList = rootView.findViewById(id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelView = rootView.findViewById(id);
      if (cancelView == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a ConstraintLayout; bind does not check this
      // beforehand.
      return new DialogDeviceListSearchBinding((ConstraintLayout) rootView, binding_emptyView,
          searchEdit, clearIcon, line, searchLayout, searchList, cancelView);
    }
    // Example: if ivClear is missing, id equals R.id.ivClear at the break, and the message reads
    // "Missing required view with ID: " followed by that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
