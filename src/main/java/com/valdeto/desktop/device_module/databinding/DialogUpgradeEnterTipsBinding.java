/*
 * Binds the dialog_upgrade_enter_tips layout, whose root must be a FrameLayout holding one
 * required ImageView with id iv_upgrade_close. Either inflate overload creates the tree and hands
 * it to bind, which returns the holder or throws NullPointerException naming the missing id.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class DialogUpgradeEnterTipsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivUpgradeClose;

  public DialogUpgradeEnterTipsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivUpgradeClose) {
    this.rootView = rootView;
    this.ivUpgradeClose = ivUpgradeClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeEnterTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the view comes back detached, and the caller
    // adds it to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeEnterTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_upgrade_enter_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeEnterTipsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_upgrade_close;
      ImageView ivUpgradeClose = rootView.findViewById(id);
      if (ivUpgradeClose == null) {
        break missingId;
      }

      return new DialogUpgradeEnterTipsBinding((FrameLayout) rootView, ivUpgradeClose);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
