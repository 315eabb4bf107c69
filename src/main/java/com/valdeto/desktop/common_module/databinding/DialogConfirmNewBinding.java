/*
 * Gives typed access to the six views of the dialog_confirm_new layout: two divider views, two
 * texts and two buttons. inflate builds the layout and passes its root to bind, which resolves
 * each view by id and passes them to the constructor. bind throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogConfirmNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View buttonSplitLine;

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

  /**
   * Keeps the references exactly as passed; nothing here checks that they belong under rootView.
   */
  public DialogConfirmNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View buttonSplitLine, @NonNull View contentSplitLine, @NonNull TextView contentTv,
      @NonNull Button negativeBtn, @NonNull Button positiveBtn, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.buttonSplitLine = buttonSplitLine;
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

  @NonNull
  public static DialogConfirmNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the add happens below, so attachToParent=true with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_confirm_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmNewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.button_split_line;
      // The order sets which id is reported. If both split lines are found but content_tv is not,
      // the break exits with id at R.id.content_tv, and the buttons and title are never searched.
      View buttonSplitLine = rootView.findViewById(id);
      if (buttonSplitLine == null) {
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

      // The cast requires the root view to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new DialogConfirmNewBinding((ConstraintLayout) rootView, buttonSplitLine,
          contentSplitLine, contentTv, negativeBtn, positiveBtn, titleTv);
    }
    // getResourceName yields a package:id/entry name, such as one ending in id/content_tv, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
