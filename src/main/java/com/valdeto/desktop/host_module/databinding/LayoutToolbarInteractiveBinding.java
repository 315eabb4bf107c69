package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MaxHeightScrollView;
import com.valdeto.desktop.common_module.base_view.shape.ShapeLinearLayout;
import com.valdeto.desktop.host_module.R;

/**
 * Binding for the interactive toolbar panel. The root is a ShapeLinearLayout, so a layout rooted
 * in anything else fails the cast in bind.
 */
public final class LayoutToolbarInteractiveBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivSendMessage;

  @NonNull
  public final LinearLayout llRemoteToolbarComment;

  @NonNull
  public final LinearLayout llRemoteToolbarOpFile;

  @NonNull
  public final LinearLayout llRemoteToolbarPhone;

  @NonNull
  public final LinearLayout llRemoteToolbarSendMessage;

  @NonNull
  public final MaxHeightScrollView svInteractive;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSendMessage;

  public LayoutToolbarInteractiveBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ImageView ivComment, @NonNull ImageView ivPhone, @NonNull ImageView ivSendMessage,
      @NonNull LinearLayout llRemoteToolbarComment, @NonNull LinearLayout llRemoteToolbarOpFile,
      @NonNull LinearLayout llRemoteToolbarPhone,
      @NonNull LinearLayout llRemoteToolbarSendMessage,
      @NonNull MaxHeightScrollView svInteractive, @NonNull TextView tvComment,
      @NonNull TextView tvPhone, @NonNull TextView tvSendMessage) {
    this.rootView = rootView;
    this.ivComment = ivComment;
    this.ivPhone = ivPhone;
    this.ivSendMessage = ivSendMessage;
    this.llRemoteToolbarComment = llRemoteToolbarComment;
    this.llRemoteToolbarOpFile = llRemoteToolbarOpFile;
    this.llRemoteToolbarPhone = llRemoteToolbarPhone;
    this.llRemoteToolbarSendMessage = llRemoteToolbarSendMessage;
    this.svInteractive = svInteractive;
    this.tvComment = tvComment;
    this.tvPhone = tvPhone;
    this.tvSendMessage = tvSendMessage;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order and stop at the first missing view. With several views absent,
   * only the first one in this order gets reported.
   */
  @NonNull
  public static LayoutToolbarInteractiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Some ids here are camelCase, such as ivComment and tvComment, and others snake_case. Each
      // must match the layout exactly, or that lookup returns null.
      id = R.id.ivComment;
      ImageView ivComment = rootView.findViewById(id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.iv_send_message;
      ImageView ivSendMessage = rootView.findViewById(id);
      if (ivSendMessage == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_comment;
      LinearLayout llRemoteToolbarComment = rootView.findViewById(id);
      if (llRemoteToolbarComment == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_file;
      LinearLayout llRemoteToolbarOpFile = rootView.findViewById(id);
      if (llRemoteToolbarOpFile == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_phone;
      LinearLayout llRemoteToolbarPhone = rootView.findViewById(id);
      if (llRemoteToolbarPhone == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_send_message;
      LinearLayout llRemoteToolbarSendMessage = rootView.findViewById(id);
      if (llRemoteToolbarSendMessage == null) {
        break missingId;
      }

      // Its declared type is MaxHeightScrollView, so the layout must use that class here. Any
      // other class would fail the implicit cast at this line.
      id = R.id.sv_interactive;
      MaxHeightScrollView svInteractive = rootView.findViewById(id);
      if (svInteractive == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_send_message;
      TextView tvSendMessage = rootView.findViewById(id);
      if (tvSendMessage == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The argument order must match the
      // constructor parameters, several of which share a type and so would not be caught by the
      // compiler if swapped.
      return new LayoutToolbarInteractiveBinding((ShapeLinearLayout) rootView, ivComment, ivPhone,
          ivSendMessage, llRemoteToolbarComment, llRemoteToolbarOpFile, llRemoteToolbarPhone,
          llRemoteToolbarSendMessage, svInteractive, tvComment, tvPhone, tvSendMessage);
    }
    // The resource name comes from the last id assigned before the break, so it names the first
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
