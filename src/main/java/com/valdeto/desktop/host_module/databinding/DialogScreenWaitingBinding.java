/*
 * Binds the dialog_screen_waiting layout, which holds a cancel button, a progress bar, a content
 * text and a title. The inflate overloads inflate the layout and delegate to bind. bind resolves
 * all four views by ID, and any missing one throws with its resource name, so every field of a
 * returned binding is non-null. getRoot returns the ConstraintLayout root.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class DialogScreenWaitingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar pbWait;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView tvTitle;

  public DialogScreenWaitingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull ProgressBar pbWait, @NonNull TextView contentText,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.pbWait = pbWait;
    this.contentText = contentText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScreenWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScreenWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root itself is returned, and parent supplies layout
    // params when given. attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_screen_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScreenWaitingBinding bind(@NonNull View rootView) {
    // Keeps the ID of the latest lookup, so the throw names the view that was not found. For
    // example, if pbWait is missing, the message names pbWait and the remaining lookups are
    // skipped.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.pbWait;
      ProgressBar pbWait = rootView.findViewById(id);
      if (pbWait == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so another root type fails with ClassCastException.
      return new DialogScreenWaitingBinding((ConstraintLayout) rootView, cancelButton, pbWait,
          contentText, tvTitle);
    }
    // Only reached through a break; converts the ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
