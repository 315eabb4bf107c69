/*
 * Holds typed references to the views of the activity_user_logined_device layout: a content
 * container, an included title bar, a RecyclerView, a tip TextView and a plain View. The inflate
 * overloads end in bind, which checks ids in the order clContent, loginedDeviceTitle,
 * recyclerView, tvTip, view. Along the way bind wraps the title bar in its own binding, and it
 * throws naming the first id it cannot find. The root must be a ConstraintLayout for the final
 * cast.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

public final class ActivityUserLoginedDeviceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * A nested binding rather than a view; callers reach the title bar's children through it.
   */
  @NonNull
  public final BlockNewTitlebarBinding loginedDeviceTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTip;

  /**
   * Looked up only as a plain View, so any view class under the id view satisfies bind.
   */
  @NonNull
  public final View view;

  public ActivityUserLoginedDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent,
      @NonNull BlockNewTitlebarBinding loginedDeviceTitle,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvTip, @NonNull View view) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.loginedDeviceTitle = loginedDeviceTitle;
    this.recyclerView = recyclerView;
    this.tvTip = tvTip;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLoginedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLoginedDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; addView below attaches when asked, so the result
    // is the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_user_logined_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLoginedDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups stop at the first null. For example, if the layout lacked both tvTip and view, the
    // error would name tvTip.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = rootView.findViewById(id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.loginedDeviceTitle;
      View loginedDeviceTitle = rootView.findViewById(id);
      if (loginedDeviceTitle == null) {
        break missingId;
      }
      // Created only after the included root was found, so a missing include is reported under
      // loginedDeviceTitle.
      BlockNewTitlebarBinding binding_loginedDeviceTitle = BlockNewTitlebarBinding.bind(loginedDeviceTitle);

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded; the cast is where a root of the wrong type
      // fails.
      return new ActivityUserLoginedDeviceBinding((ConstraintLayout) rootView, clContent,
          binding_loginedDeviceTitle, recyclerView, tvTip, view);
    }
    // The resource name of the last id tried becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
