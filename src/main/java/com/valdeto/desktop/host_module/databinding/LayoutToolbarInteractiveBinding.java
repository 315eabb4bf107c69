/*
 * Binds an inflated interactive toolbar panel, rooted in a ShapeLinearLayout, to its comment,
 * phone, send message and file rows, their icons and labels, and the enclosing
 * MaxHeightScrollView. bind searches the root for all eleven children in a fixed order. The
 * constructor only stores what bind found, so every field is non-null once bind returns.
 */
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

public final class LayoutToolbarInteractiveBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView commentIcon;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final ImageView sendMessageIcon;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final LinearLayout opFileLayout;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final LinearLayout sendMessageLayout;

  @NonNull
  public final MaxHeightScrollView scrollView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView sendMessageText;

  /**
   * Takes views that are already resolved and performs no checks of its own.
   */
  public LayoutToolbarInteractiveBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ImageView commentIcon, @NonNull ImageView phoneIcon, @NonNull ImageView sendMessageIcon,
      @NonNull LinearLayout commentLayout, @NonNull LinearLayout opFileLayout,
      @NonNull LinearLayout phoneLayout,
      @NonNull LinearLayout sendMessageLayout,
      @NonNull MaxHeightScrollView scrollView, @NonNull TextView commentText,
      @NonNull TextView phoneText, @NonNull TextView sendMessageText) {
    this.rootView = rootView;
    this.commentIcon = commentIcon;
    this.phoneIcon = phoneIcon;
    this.sendMessageIcon = sendMessageIcon;
    this.commentLayout = commentLayout;
    this.opFileLayout = opFileLayout;
    this.phoneLayout = phoneLayout;
    this.sendMessageLayout = sendMessageLayout;
    this.scrollView = scrollView;
    this.commentText = commentText;
    this.phoneText = phoneText;
    this.sendMessageText = sendMessageText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarInteractiveBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after an early exit it names the view that was
    // not found.
    int id;
    // Any null result breaks out of this block and skips the return below, and the lookups after
    // it never run. For example, with both iv_phone and tv_phone absent, only iv_phone is
    // reported.
    missingId: {
      id = R.id.ivComment;
      ImageView commentIcon = rootView.findViewById(id);
      if (commentIcon == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView phoneIcon = rootView.findViewById(id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.iv_send_message;
      ImageView sendMessageIcon = rootView.findViewById(id);
      if (sendMessageIcon == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_comment;
      LinearLayout commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      // Uses the same R.id.ll_remote_toolbar_op_file constant that LayoutToolbarOperateBinding
      // binds as fileLayout; findViewById searches only this root's subtree, so each binding gets
      // the view under its own root.
      id = R.id.ll_remote_toolbar_op_file;
      LinearLayout opFileLayout = rootView.findViewById(id);
      if (opFileLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_phone;
      LinearLayout phoneLayout = rootView.findViewById(id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_send_message;
      LinearLayout sendMessageLayout = rootView.findViewById(id);
      if (sendMessageLayout == null) {
        break missingId;
      }

      id = R.id.sv_interactive;
      MaxHeightScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView commentText = rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView phoneText = rootView.findViewById(id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.tv_send_message;
      TextView sendMessageText = rootView.findViewById(id);
      if (sendMessageText == null) {
        break missingId;
      }

      // The root must be a ShapeLinearLayout; any other root type fails here with
      // ClassCastException, after all lookups have succeeded.
      return new LayoutToolbarInteractiveBinding((ShapeLinearLayout) rootView, commentIcon, phoneIcon,
          sendMessageIcon, commentLayout, opFileLayout, phoneLayout,
          sendMessageLayout, scrollView, commentText, phoneText, sendMessageText);
    }
    // Converts the failing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
