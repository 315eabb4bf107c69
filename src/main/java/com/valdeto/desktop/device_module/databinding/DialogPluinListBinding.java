/*
 * View binding for the dialog_pluin_list layout. inflate builds the view tree, and bind looks up
 * the close icon, the MyMaxLimitRecyclerView and the title by id, then wraps them with the root in
 * a holder whose fields are final. Every lookup must succeed; the first missing view ends binding
 * with a NullPointerException that names that view's resource.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;
import com.valdeto.desktop.device_module.R;

public final class DialogPluinListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MyMaxLimitRecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  public DialogPluinListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull MyMaxLimitRecyclerView recyclerView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPluinListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout_ attributes have no container to build layout params
    // from, so they are not applied to the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPluinListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is the view bind expects. A given parent still supplies layout params. If
    // attachToParent is true, parent must be non-null, because addView is then called on it
    // directly.
    View root = inflater.inflate(R.layout.dialog_pluin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPluinListBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      MyMaxLimitRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new DialogPluinListBinding((ConstraintLayout) rootView, ivClose, recyclerView, tvTitle);
    }
    // Checks run in field order, so if both iv_close and tv_title are missing, only iv_close is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
