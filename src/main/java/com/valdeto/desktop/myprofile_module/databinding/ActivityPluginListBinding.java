/*
 * Wraps the activity_plugin_list layout: a RecyclerView and a title bar. inflate builds the tree
 * and calls bind. bind returns both views typed, or throws naming the first id it could not find.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityPluginListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from the view with id title_plugin, wrapped in its own binding.
   */
  @NonNull
  public final BlockNewTitlebarBinding titlebar;

  public ActivityPluginListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull BlockNewTitlebarBinding titlebar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titlebar = titlebar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPluginListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPluginListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent passed here only shapes layout params; when attachToParent is true it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_plugin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPluginListBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the constructor's field roles, the list is checked first, then title_plugin, so a
    // layout missing both reports recyclerView.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_plugin;
      View titlePlugin = rootView.findViewById(id);
      if (titlePlugin == null) {
        break missingId;
      }
      BlockNewTitlebarBinding binding_titlePlugin = BlockNewTitlebarBinding.bind(titlePlugin);

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityPluginListBinding((ConstraintLayout) rootView, recyclerView,
          binding_titlePlugin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
