/*
 * Binds the activity_cancel_account_verify layout, whose root is a LinearLayout, to typed
 * references for btnNext, two image views, llVerify and tvVerifyMode. inflate builds the tree and
 * passes its root to bind. bind finds all five children before it builds the object and throws if
 * any is absent.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

public final class ActivityCancelAccountVerifyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Held as a TextView, so any TextView subclass, a Button included, can sit under btn_next
   * without breaking bind.
   */
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout llVerify;

  @NonNull
  public final TextView tvVerifyMode;

  public ActivityCancelAccountVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNext, @NonNull ImageView ivArrow, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout llVerify, @NonNull TextView tvVerifyMode) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.ivArrow = ivArrow;
    this.ivAvatar = ivAvatar;
    this.llVerify = llVerify;
    this.tvVerifyMode = tvVerifyMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater size the root for that parent
    // and still return the layout root that bind needs. The addView below does the attaching and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cancel_account_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountVerifyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept, so the error can name it.
    int id;
    // Lookups run btn_next, iv_arrow, iv_avatar, ll_verify, tv_verify_mode. If iv_avatar and
    // tv_verify_mode are both missing, the break at iv_avatar leaves iv_avatar's id for the
    // message.
    missingId: {
      id = R.id.btn_next;
      TextView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ll_verify;
      LinearLayout llVerify = rootView.findViewById(id);
      if (llVerify == null) {
        break missingId;
      }

      id = R.id.tv_verify_mode;
      TextView tvVerifyMode = rootView.findViewById(id);
      if (tvVerifyMode == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other root type throws
      // ClassCastException here, even after all children were found.
      return new ActivityCancelAccountVerifyBinding((LinearLayout) rootView, btnNext, ivArrow,
          ivAvatar, llVerify, tvVerifyMode);
    }
    // Only a break reaches this line, and getResourceName turns the kept id into the
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
