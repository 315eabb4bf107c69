/*
 * Binds the same three view IDs as the group manager binding, block_titlebar_group, recyclerView
 * and tv_add_group, but inflates R.layout.activity_move_group. The two inflate overloads feed
 * bind, which resolves the IDs in order and wraps the title bar in BlockNewTitlebarBinding. A
 * missing view stops bind with a NullPointerException naming the first absent ID, so a returned
 * binding has every field set.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.device_module.R;

public final class ActivityMoveGroupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockNewTitlebarBinding titlebar;

  @NonNull
  public final RecyclerView groupList;

  @NonNull
  public final AppCompatTextView addGroupView;

  public ActivityMoveGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockNewTitlebarBinding titlebar, @NonNull RecyclerView groupList,
      @NonNull AppCompatTextView addGroupView) {
    this.rootView = rootView;
    this.titlebar = titlebar;
    this.groupList = groupList;
    this.addGroupView = addGroupView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoveGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoveGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached manually only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_move_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoveGroupBinding bind(@NonNull View rootView) {
    int id;
    // Each break carries the current id out of the block, so the message after it names exactly
    // the lookup that failed.
    missingId: {
      id = R.id.block_titlebar_group;
      View titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }
      BlockNewTitlebarBinding binding_titlebar = BlockNewTitlebarBinding.bind(titlebar);

      id = R.id.recyclerView;
      RecyclerView groupList = rootView.findViewById(id);
      if (groupList == null) {
        break missingId;
      }

      id = R.id.tv_add_group;
      AppCompatTextView addGroupView = rootView.findViewById(id);
      if (addGroupView == null) {
        break missingId;
      }

      // The root of the layout must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityMoveGroupBinding((ConstraintLayout) rootView, binding_titlebar, groupList,
          addGroupView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
