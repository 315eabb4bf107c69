/*
 * Holds direct references to the views of a dialog layout: two buttons, a title and a subtitle, a
 * tip row with icon and text, and a MyMaxLimitRecyclerView. Both inflate overloads create
 * R.layout.dialog_device_delete_pluins and hand the root to bind. bind resolves eight child IDs in
 * a fixed order and passes them with the root to the constructor. Unlike the screen bindings
 * above, it binds no included title bar, so every field is a plain view. A missing view makes bind
 * throw at the first absent ID, so a returned binding has every field set.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;
import com.valdeto.desktop.device_module.R;

public final class DialogDeviceDeletePluinsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final ImageView tipIcon;

  @NonNull
  public final MyMaxLimitRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout tipLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView tipView;

  @NonNull
  public final TextView titleView;

  /**
   * Assigns the nine views without checks; only bind makes sure they exist in the layout.
   */
  public DialogDeviceDeletePluinsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull Button deleteButton, @NonNull ImageView tipIcon,
      @NonNull MyMaxLimitRecyclerView recyclerView, @NonNull RelativeLayout tipLayout,
      @NonNull TextView subtitleView, @NonNull TextView tipView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.tipIcon = tipIcon;
    this.recyclerView = recyclerView;
    this.tipLayout = tipLayout;
    this.subtitleView = subtitleView;
    this.tipView = tipView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceDeletePluinsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the dialog root gets no layout params from a container and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceDeletePluinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added manually after inflating with attachToRoot false,
    // so parent must then be non-null. A parent passed with attachToParent false only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.dialog_device_delete_pluins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceDeletePluinsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, from btn_cancel through tv_title. A break leaves id
    // holding the ID that failed, so only the first missing view is reported. Example: if rl_tip
    // and tv_title are both absent, the block exits at rl_tip and the message names rl_tip.
    missingId: {
      id = R.id.btn_cancel;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_del;
      Button deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      ImageView tipIcon = rootView.findViewById(id);
      if (tipIcon == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The view found under R.id.recyclerView is assigned straight to a MyMaxLimitRecyclerView
      // variable, so the layout must declare that type for this ID or the assignment fails with
      // ClassCastException.
      MyMaxLimitRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_tip;
      RelativeLayout tipLayout = rootView.findViewById(id);
      if (tipLayout == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView subtitleView = rootView.findViewById(id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tipView = rootView.findViewById(id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogDeviceDeletePluinsBinding((ConstraintLayout) rootView, cancelButton,
          deleteButton, tipIcon, recyclerView, tipLayout, subtitleView, tipView, titleView);
    }
    // getResourceName turns the failed int ID into its package:type/entry name for the message; it
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
