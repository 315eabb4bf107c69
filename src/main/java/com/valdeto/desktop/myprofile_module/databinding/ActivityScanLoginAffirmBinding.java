/*
 * View binding for the scan-login confirmation screen, holding typed references to its root
 * layout, icon, title bar and two text actions. The inflate overloads inflate the layout and pass
 * the root to bind. bind looks up each required child by id, wraps the included title bar in its
 * own binding, and builds the instance. If any required child is missing, bind throws an exception
 * naming the missing id's resource.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityScanLoginAffirmBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final BlockNewTitlebarBinding titleBar;

  @NonNull
  public final TextView tvAffirm;

  @NonNull
  public final TextView tvCancel;

  public ActivityScanLoginAffirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockNewTitlebarBinding titleBar, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout clContent, @NonNull TextView tvAffirm, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivIcon = ivIcon;
    this.titleBar = titleBar;
    this.tvAffirm = tvAffirm;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanLoginAffirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanLoginAffirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root view. When parent is given,
    // it still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_scan_login_affirm, parent, false);
    if (attachToParent) {
      // The parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanLoginAffirmBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id being looked up. A break therefore leaves the
    // missing view's id in id, which the code after the block turns into a resource name for the
    // error message.
    missingId: {
      id = R.id.inTitle;
      View inTitle = ViewBindings.findChildViewById(rootView, id);
      if (inTitle == null) {
        break missingId;
      }
      // The included title bar is bound through its own binding class, which checks its own
      // children in turn.
      BlockNewTitlebarBinding titleBar = BlockNewTitlebarBinding.bind(inTitle);

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // clContent is the root view itself, not a looked-up child. The cast fails if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R.id.tvAffirm;
      TextView tvAffirm = ViewBindings.findChildViewById(rootView, id);
      if (tvAffirm == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new ActivityScanLoginAffirmBinding(clContent, titleBar, ivIcon,
          clContent, tvAffirm, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
