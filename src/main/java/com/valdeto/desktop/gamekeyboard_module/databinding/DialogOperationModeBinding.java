/*
 * Holds typed references to the views of the dialog_operation_mode layout: an exit icon, a confirm
 * label, three option labels, a tip and a title. The inflate overloads build the tree and pass it
 * to bind. bind checks each required child by id in a fixed order and throws, naming the first
 * missing id, before any instance exists. The root is stored twice, as rootView and as layout.
 */
package com.valdeto.desktop.gamekeyboard_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.gamekeyboard_module.R;

public final class DialogOperationModeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, assigned by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvOperation;

  @NonNull
  public final TextView tvPointer;

  @NonNull
  public final TextView tvTip;

  /**
   * Bound from R.id.tv_title even though the field is named title.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvTouch;

  public DialogOperationModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ImageView ivExit, @NonNull TextView tvConfirm,
      @NonNull TextView tvOperation, @NonNull TextView tvPointer, @NonNull TextView tvTip,
      @NonNull TextView title, @NonNull TextView tvTouch) {
    this.rootView = rootView;
    this.layout = layout;
    this.ivExit = ivExit;
    this.tvConfirm = tvConfirm;
    this.tvOperation = tvOperation;
    this.tvPointer = tvPointer;
    this.tvTip = tvTip;
    this.title = title;
    this.tvTouch = tvTouch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout params declared on the root element are not
   * applied.
   */
  @NonNull
  public static DialogOperationModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always receives attach false. When attachToParent is true, this method attaches
   * the view with addView, which needs a non-null parent.
   */
  @NonNull
  public static DialogOperationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_operation_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOperationModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // Casting the root here throws ClassCastException if the dialog root is not a
      // ConstraintLayout, before any child is looked up.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.iv_exit;
      ImageView ivExit = (ImageView) rootView.findViewById(id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = (TextView) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_operation;
      TextView tvOperation = (TextView) rootView.findViewById(id);
      if (tvOperation == null) {
        break missingId;
      }

      id = R.id.tv_pointer;
      TextView tvPointer = (TextView) rootView.findViewById(id);
      if (tvPointer == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = (TextView) rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_touch;
      TextView tvTouch = (TextView) rootView.findViewById(id);
      if (tvTouch == null) {
        break missingId;
      }

      return new DialogOperationModeBinding((ConstraintLayout) rootView, layout, ivExit, tvConfirm,
          tvOperation, tvPointer, tvTip, title, tvTouch);
    }
    // Example: with iv_exit and tv_confirm present but tv_operation missing, id is
    // R.id.tv_operation. The message names it, and tv_pointer through tv_touch are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
