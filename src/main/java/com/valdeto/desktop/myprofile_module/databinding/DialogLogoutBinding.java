/*
 * Holds typed references to the views of the dialog_logout layout: title and content text, a
 * confirmation checkbox, positive and negative buttons, and two divider views. Only the
 * three-argument inflate exists, so a caller always states the parent and whether to attach.
 * inflate then hands the tree to bind, which checks each id in a fixed order and throws naming the
 * first one absent. The root must be a ConstraintLayout for bind's final cast.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

public final class DialogLogoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Only a plain View is needed here, yet bind still fails if this view is absent, just as it does
   * for the buttons.
   */
  @NonNull
  public final View buttonSplitLine;

  /**
   * Declared as AppCompatCheckBox, so the view under cb_dialog_confirm must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatCheckBox cbDialogConfirm;

  @NonNull
  public final View contentSplitLine;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final Button negativeBtn;

  @NonNull
  public final Button positiveBtn;

  @NonNull
  public final TextView titleTv;

  public DialogLogoutBinding(@NonNull ConstraintLayout rootView, @NonNull View buttonSplitLine,
      @NonNull AppCompatCheckBox cbDialogConfirm, @NonNull View contentSplitLine,
      @NonNull TextView contentTv, @NonNull Button negativeBtn, @NonNull Button positiveBtn,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.buttonSplitLine = buttonSplitLine;
    this.cbDialogConfirm = cbDialogConfirm;
    this.contentSplitLine = contentSplitLine;
    this.contentTv = contentTv;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload; to inflate detached, pass a null parent and false.
   */
  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so the result is the dialog's own root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.dialog_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The order is button divider, checkbox, content divider, content text, negative, positive,
    // title. If both buttons were missing, only negative_btn would be named.
    missingId: {
      id = R.id.button_split_line;
      View buttonSplitLine = rootView.findViewById(id);
      if (buttonSplitLine == null) {
        break missingId;
      }

      id = R.id.cb_dialog_confirm;
      AppCompatCheckBox cbDialogConfirm = rootView.findViewById(id);
      if (cbDialogConfirm == null) {
        break missingId;
      }

      id = R.id.content_split_line;
      View contentSplitLine = rootView.findViewById(id);
      if (contentSplitLine == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      Button negativeBtn = rootView.findViewById(id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      Button positiveBtn = rootView.findViewById(id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogLogoutBinding((ConstraintLayout) rootView, buttonSplitLine, cbDialogConfirm,
          contentSplitLine, contentTv, negativeBtn, positiveBtn, titleTv);
    }
    // getResourceName turns the id of the failed lookup into its package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
