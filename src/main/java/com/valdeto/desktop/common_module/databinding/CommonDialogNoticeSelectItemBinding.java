/*
 * Inflates or binds common_dialog_notice_select_item, a ConstraintLayout-rooted dialog item with
 * title and content text, two split lines, positive and negative buttons, and a remind row made of
 * a LinearLayout, a CheckBox and a TextView. Both inflate methods delegate to bind. bind checks
 * nine ids in a fixed order and builds the binding only when every one is found; otherwise it
 * throws with the name of the first id missing in that order.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class CommonDialogNoticeSelectItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View buttonSplitLine;

  @NonNull
  public final View contentSplitLine;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final LinearLayout llRemind;

  @NonNull
  public final Button negativeBtn;

  @NonNull
  public final Button positiveBtn;

  @NonNull
  public final CheckBox remindCb;

  @NonNull
  public final TextView remindTv;

  @NonNull
  public final TextView titleText;

  /**
   * Expects views that were already found; bind passes them in the same order as these parameters.
   */
  public CommonDialogNoticeSelectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View buttonSplitLine, @NonNull View contentSplitLine,
      @NonNull TextView contentText, @NonNull LinearLayout llRemind, @NonNull Button negativeBtn,
      @NonNull Button positiveBtn, @NonNull CheckBox remindCb, @NonNull TextView remindTv,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.buttonSplitLine = buttonSplitLine;
    this.contentSplitLine = contentSplitLine;
    this.contentText = contentText;
    this.llRemind = llRemind;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.remindCb = remindCb;
    this.remindTv = remindTv;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogNoticeSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the root's layout params are not derived
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogNoticeSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView below, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.common_dialog_notice_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogNoticeSelectItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Lookups use findViewById, which also matches the root itself. Each success overwrites id
    // before the next lookup, so id names whichever view failed.
    missingId: {
      id = R.id.button_split_line;
      View buttonSplitLine = rootView.findViewById(id);
      if (buttonSplitLine == null) {
        break missingId;
      }

      id = R.id.content_split_line;
      View contentSplitLine = rootView.findViewById(id);
      if (contentSplitLine == null) {
        break missingId;
      }

      // The field name and the id differ: contentText is read from content_tv, and titleText is
      // read from title_tv further down.
      id = R.id.content_tv;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.llRemind;
      LinearLayout llRemind = rootView.findViewById(id);
      if (llRemind == null) {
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

      id = R.id.remind_cb;
      // A view with id remind_cb that is not a CheckBox throws ClassCastException here rather than
      // the missing-id exception.
      CheckBox remindCb = rootView.findViewById(id);
      if (remindCb == null) {
        break missingId;
      }

      id = R.id.remind_tv;
      TextView remindTv = rootView.findViewById(id);
      if (remindTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast comes last, so a non-ConstraintLayout root is detected only after all nine
      // children are found.
      return new CommonDialogNoticeSelectItemBinding((ConstraintLayout) rootView, buttonSplitLine,
          contentSplitLine, contentText, llRemind, negativeBtn, positiveBtn, remindCb, remindTv,
          titleText);
    }
    // Example: if llRemind and remind_tv are both missing, the break happens at llRemind, the
    // fourth id, so only llRemind is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
