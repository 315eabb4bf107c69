/*
 * Holds direct references to the views of a list screen: a title bar include, a RecyclerView and
 * an add action. Both inflate overloads create R.layout.activity_group_manager and pass the root
 * to bind. bind looks up the three children in a fixed order and wraps the title bar in
 * BlockNewTitlebarBinding. It throws at the first absent view, so a returned binding always has
 * all fields set.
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

public final class ActivityGroupManagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockNewTitlebarBinding titlebar;

  @NonNull
  public final RecyclerView groupList;

  @NonNull
  public final AppCompatTextView addGroupView;

  public ActivityGroupManagerBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityGroupManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added manually after
    // inflating with attachToRoot false.
    View root = inflater.inflate(R.layout.activity_group_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupManagerBinding bind(@NonNull View rootView) {
    int id;
    // A break exits with id still naming the view being searched. Example: if tv_add_group is
    // missing, the block exits after that lookup and the exception reports that resource name.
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

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityGroupManagerBinding((ConstraintLayout) rootView, binding_titlebar,
          groupList, addGroupView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
