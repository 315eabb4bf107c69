package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

/**
 * Binds one item_on_doing_list row: a checkbox, two images, a progress bar and three text views
 * under a ConstraintLayout root. inflate builds the tree from the layout and passes it to bind,
 * attaching to parent only on request. Callers with an existing tree can call bind directly. bind
 * finds all seven children in a fixed order and returns the holder only when every one is present.
 * Otherwise it throws a NullPointerException naming the first id it failed to find.
 */
public final class ItemOnDoingListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCheckBox;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ImageView ivProgressState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvFileNameNormal;

  @NonNull
  public final TextView tvFileState;

  @NonNull
  public final TextView tvProgress;

  public ItemOnDoingListBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbCheckBox,
      @NonNull ImageView ivFileIcon, @NonNull ImageView ivProgressState,
      @NonNull ProgressBar progressBar, @NonNull TextView tvFileNameNormal,
      @NonNull TextView tvFileState, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.cbCheckBox = cbCheckBox;
    this.ivFileIcon = ivFileIcon;
    this.ivProgressState = ivProgressState;
    this.progressBar = progressBar;
    this.tvFileNameNormal = tvFileNameNormal;
    this.tvFileState = tvFileState;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnDoingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can create layout parameters of the parent's
    // type. The actual attach is the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_on_doing_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnDoingListBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor call, and id keeps the value of
    // the lookup that returned null.
    missingId: {
      id = R.id.cbCheckBox;
      CheckBox cbCheckBox = (CheckBox) rootView.findViewById(id);
      if (cbCheckBox == null) {
        break missingId;
      }

      id = R.id.ivFileIcon;
      ImageView ivFileIcon = (ImageView) rootView.findViewById(id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.ivProgressState;
      ImageView ivProgressState = (ImageView) rootView.findViewById(id);
      if (ivProgressState == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A view with this id that is not a ProgressBar causes a ClassCastException here rather than
      // the missing-view error.
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvFileNameNormal;
      TextView tvFileNameNormal = (TextView) rootView.findViewById(id);
      if (tvFileNameNormal == null) {
        break missingId;
      }

      id = R.id.tvFileState;
      TextView tvFileState = (TextView) rootView.findViewById(id);
      if (tvFileState == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = (TextView) rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, and the holder's fields are
      // final, so the binding always refers to these exact views.
      return new ItemOnDoingListBinding((ConstraintLayout) rootView, cbCheckBox, ivFileIcon,
          ivProgressState, progressBar, tvFileNameNormal, tvFileState, tvProgress);
    }
    // For example, if tvFileState and tvProgress are both absent, the lookups stop at tvFileState
    // and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
