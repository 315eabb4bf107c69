/*
 * Wraps the activity_cancel_account_reason layout, whose root is a ScrollView, in typed references
 * to its button, seven check boxes, one EditText, one FrameLayout, seven linear layouts and tvCnt.
 * Both inflate overloads build the view tree and pass its root to bind. Callers that already hold
 * an inflated tree can call bind directly. bind finds every required child by id and calls the
 * constructor only after all are found, so a finished object never has a null field.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

public final class ActivityCancelAccountReasonBinding implements ViewBinding {
  /**
   * This is the view that bind was given, narrowed to ScrollView; getRoot returns it unchanged.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnCancelAccount;

  @NonNull
  public final CheckBox cbCancelReason1;

  @NonNull
  public final CheckBox cbCancelReason2;

  @NonNull
  public final CheckBox cbCancelReason3;

  @NonNull
  public final CheckBox cbCancelReason4;

  @NonNull
  public final CheckBox cbCancelReason5;

  @NonNull
  public final CheckBox cbCancelReason6;

  @NonNull
  public final CheckBox cbCancelReason7;

  @NonNull
  public final EditText etReason;

  @NonNull
  public final FrameLayout flOtherLayout;

  @NonNull
  public final LinearLayout llReason1;

  @NonNull
  public final LinearLayout llReason2;

  @NonNull
  public final LinearLayout llReason3;

  @NonNull
  public final LinearLayout llReason4;

  @NonNull
  public final LinearLayout llReason5;

  @NonNull
  public final LinearLayout llReason6;

  @NonNull
  public final LinearLayout llReason7;

  @NonNull
  public final TextView tvCnt;

  /**
   * Only stores the references and checks nothing, so a direct caller that skips bind must pass
   * views from this layout in exactly this parameter order.
   */
  public ActivityCancelAccountReasonBinding(@NonNull ScrollView rootView,
      @NonNull Button btnCancelAccount, @NonNull CheckBox cbCancelReason1,
      @NonNull CheckBox cbCancelReason2, @NonNull CheckBox cbCancelReason3,
      @NonNull CheckBox cbCancelReason4, @NonNull CheckBox cbCancelReason5,
      @NonNull CheckBox cbCancelReason6, @NonNull CheckBox cbCancelReason7,
      @NonNull EditText etReason, @NonNull FrameLayout flOtherLayout,
      @NonNull LinearLayout llReason1, @NonNull LinearLayout llReason2,
      @NonNull LinearLayout llReason3, @NonNull LinearLayout llReason4,
      @NonNull LinearLayout llReason5, @NonNull LinearLayout llReason6,
      @NonNull LinearLayout llReason7, @NonNull TextView tvCnt) {
    this.rootView = rootView;
    this.btnCancelAccount = btnCancelAccount;
    this.cbCancelReason1 = cbCancelReason1;
    this.cbCancelReason2 = cbCancelReason2;
    this.cbCancelReason3 = cbCancelReason3;
    this.cbCancelReason4 = cbCancelReason4;
    this.cbCancelReason5 = cbCancelReason5;
    this.cbCancelReason6 = cbCancelReason6;
    this.cbCancelReason7 = cbCancelReason7;
    this.etReason = etReason;
    this.flOtherLayout = flOtherLayout;
    this.llReason1 = llReason1;
    this.llReason2 = llReason2;
    this.llReason3 = llReason3;
    this.llReason4 = llReason4;
    this.llReason5 = llReason5;
    this.llReason6 = llReason6;
    this.llReason7 = llReason7;
    this.tvCnt = tvCnt;
  }

  /**
   * Returns the root as a ScrollView rather than the interface's View, so callers get the concrete
   * type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout attributes get no container to apply to, and the view is
   * returned unattached.
   */
  @NonNull
  public static ActivityCancelAccountReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout parameters that fit it. Attaching
    // is left to the code below, so the inflater returns the layout's own root rather than the
    // parent, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_cancel_account_reason, parent, false);
    // When attachToParent is true, the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's subtree for each id in a fixed order and stops at the first one it cannot
   * find. rootView must be the layout's ScrollView root, or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityCancelAccountReasonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept, so the error can name it.
    int id;
    missingId: {
      // Each lookup is assigned to a typed local, so a view of an unrelated class under this id
      // throws ClassCastException here instead of being treated as missing.
      id = R.id.btn_cancel_account;
      Button btnCancelAccount = rootView.findViewById(id);
      if (btnCancelAccount == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_1;
      CheckBox cbCancelReason1 = rootView.findViewById(id);
      if (cbCancelReason1 == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_2;
      CheckBox cbCancelReason2 = rootView.findViewById(id);
      if (cbCancelReason2 == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_3;
      CheckBox cbCancelReason3 = rootView.findViewById(id);
      if (cbCancelReason3 == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_4;
      CheckBox cbCancelReason4 = rootView.findViewById(id);
      if (cbCancelReason4 == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_5;
      CheckBox cbCancelReason5 = rootView.findViewById(id);
      if (cbCancelReason5 == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_6;
      CheckBox cbCancelReason6 = rootView.findViewById(id);
      if (cbCancelReason6 == null) {
        break missingId;
      }

      id = R.id.cb_cancel_reason_7;
      CheckBox cbCancelReason7 = rootView.findViewById(id);
      if (cbCancelReason7 == null) {
        break missingId;
      }

      id = R.id.et_reason;
      EditText etReason = rootView.findViewById(id);
      if (etReason == null) {
        break missingId;
      }

      id = R.id.fl_other_layout;
      FrameLayout flOtherLayout = rootView.findViewById(id);
      if (flOtherLayout == null) {
        break missingId;
      }

      // The message names the first absent id in this order. If both ll_reason_3 and tv_cnt are
      // missing, the checks pass ll_reason_1 and ll_reason_2 and break at ll_reason_3, so that
      // name is reported.
      id = R.id.ll_reason_1;
      LinearLayout llReason1 = rootView.findViewById(id);
      if (llReason1 == null) {
        break missingId;
      }

      id = R.id.ll_reason_2;
      LinearLayout llReason2 = rootView.findViewById(id);
      if (llReason2 == null) {
        break missingId;
      }

      id = R.id.ll_reason_3;
      LinearLayout llReason3 = rootView.findViewById(id);
      if (llReason3 == null) {
        break missingId;
      }

      id = R.id.ll_reason_4;
      LinearLayout llReason4 = rootView.findViewById(id);
      if (llReason4 == null) {
        break missingId;
      }

      id = R.id.ll_reason_5;
      LinearLayout llReason5 = rootView.findViewById(id);
      if (llReason5 == null) {
        break missingId;
      }

      id = R.id.ll_reason_6;
      LinearLayout llReason6 = rootView.findViewById(id);
      if (llReason6 == null) {
        break missingId;
      }

      id = R.id.ll_reason_7;
      LinearLayout llReason7 = rootView.findViewById(id);
      if (llReason7 == null) {
        break missingId;
      }

      id = R.id.tv_cnt;
      TextView tvCnt = rootView.findViewById(id);
      if (tvCnt == null) {
        break missingId;
      }

      return new ActivityCancelAccountReasonBinding((ScrollView) rootView, btnCancelAccount,
          cbCancelReason1, cbCancelReason2, cbCancelReason3, cbCancelReason4, cbCancelReason5,
          cbCancelReason6, cbCancelReason7, etReason, flOtherLayout, llReason1, llReason2,
          llReason3, llReason4, llReason5, llReason6, llReason7, tvCnt);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // et_reason gives a message ending in id/et_reason.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception is thrown instead of returning null, so callers never hold a
    // half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
