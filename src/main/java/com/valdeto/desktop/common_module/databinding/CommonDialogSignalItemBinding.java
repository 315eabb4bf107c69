/*
 * Inflates or binds common_dialog_signal_item, a ConstraintLayout-rooted dialog item with a title,
 * content text, a split line and one positive button. The inflate methods build the view and pass
 * it to bind. bind resolves four ids in order and returns the binding, or throws with the first
 * missing one's resource name.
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

public final class CommonDialogSignalItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View contentSplitLine;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final Button positiveBtn;

  @NonNull
  public final TextView titleText;

  /**
   * Receives views already located by bind. The parameter order matches the lookup order, after
   * rootView.
   */
  public CommonDialogSignalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View contentSplitLine, @NonNull TextView contentText, @NonNull Button positiveBtn,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentSplitLine = contentSplitLine;
    this.contentText = contentText;
    this.positiveBtn = positiveBtn;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogSignalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogSignalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for that parent. addView then
    // attaches it, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.common_dialog_signal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogSignalItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // The order is content_split_line, content_tv, positive_btn, title_tv, and id is updated
    // before each lookup so the failing one stays recorded.
    missingId: {
      id = R.id.content_split_line;
      View contentSplitLine = rootView.findViewById(id);
      if (contentSplitLine == null) {
        break missingId;
      }

      // The contentText and titleText fields come from ids content_tv and title_tv.
      id = R.id.content_tv;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      Button positiveBtn = rootView.findViewById(id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every child is found, so a wrongly typed root
      // fails here with ClassCastException.
      return new CommonDialogSignalItemBinding((ConstraintLayout) rootView, contentSplitLine,
          contentText, positiveBtn, titleText);
    }
    // For example, if positive_btn and title_tv are both missing, id still equals positive_btn at
    // the break, so the message names positive_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
