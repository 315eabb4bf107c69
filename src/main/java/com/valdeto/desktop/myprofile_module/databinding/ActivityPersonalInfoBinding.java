/*
 * Wraps the activity_personal_info layout: a title bar, a logout button and three MineItemView
 * rows for avatar, email and nickname. inflate builds the tree and passes its root to bind. bind
 * checks each id in turn and returns a filled instance. Otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MineItemView;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityPersonalInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btLogout;

  @NonNull
  public final MineItemView mivAvatar;

  @NonNull
  public final MineItemView mivEmail;

  @NonNull
  public final MineItemView mivNickName;

  /**
   * Filled from the view with id block_titlebar_binding, wrapped in its own binding.
   */
  @NonNull
  public final BlockNewTitlebarBinding titlebar;

  /**
   * Argument order is title bar, logout button, then avatar, email and nickname rows; bind passes
   * them in exactly this order.
   */
  public ActivityPersonalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockNewTitlebarBinding titlebar, @NonNull Button btLogout,
      @NonNull MineItemView mivAvatar, @NonNull MineItemView mivEmail,
      @NonNull MineItemView mivNickName) {
    this.rootView = rootView;
    this.titlebar = titlebar;
    this.btLogout = btLogout;
    this.mivAvatar = mivAvatar;
    this.mivEmail = mivEmail;
    this.mivNickName = mivNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets a supplied parent set layout params without attaching; the attach is
    // explicit below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go title bar, btLogout, mivAvatar, mivEmail, mivNickName; since id is assigned
    // before each, a missing mivEmail makes the message end with id/mivEmail.
    missingId: {
      id = R.id.block_titlebar_binding;
      View blockTitlebarBinding = rootView.findViewById(id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      // The title bar binding is built before the later checks and is simply dropped if one of
      // them fails.
      BlockNewTitlebarBinding binding_blockTitlebarBinding = BlockNewTitlebarBinding.bind(blockTitlebarBinding);

      id = R.id.btLogout;
      Button btLogout = rootView.findViewById(id);
      if (btLogout == null) {
        break missingId;
      }

      id = R.id.mivAvatar;
      MineItemView mivAvatar = rootView.findViewById(id);
      if (mivAvatar == null) {
        break missingId;
      }

      id = R.id.mivEmail;
      MineItemView mivEmail = rootView.findViewById(id);
      if (mivEmail == null) {
        break missingId;
      }

      id = R.id.mivNickName;
      MineItemView mivNickName = rootView.findViewById(id);
      if (mivNickName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, else ClassCastException.
      return new ActivityPersonalInfoBinding((ConstraintLayout) rootView,
          binding_blockTitlebarBinding, btLogout, mivAvatar, mivEmail, mivNickName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
