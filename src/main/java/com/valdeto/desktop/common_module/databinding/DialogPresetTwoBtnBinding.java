/*
 * Binds the dialog_preset_two_btn layout to typed fields under a ConstraintLayout root. The fields
 * are two buttons, a checkbox, a Guideline, two image views, two text views and a LinearLayout.
 * bind, reached directly or through either inflate overload, treats nine of the children as
 * required and throws for the first one missing. The LinearLayout is looked up without any check,
 * so its field can be null. Every field is final once built.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogPresetTwoBtnBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnLeftTwoBtn;

  @NonNull
  public final Button btnRightTwoBtn;

  @NonNull
  public final CheckBox cbBtnTwo;

  @NonNull
  public final Guideline glCenter;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTop;

  /**
   * Nullable, unlike the other fields. bind stores whatever the ll_btn lookup returns, so this is
   * null when the inflated tree has no such view, and callers must check before use.
   */
  @Nullable
  public final LinearLayout llBtn;

  @NonNull
  public final TextView tvTwoBtnDesc;

  @NonNull
  public final TextView tvTwoBtnTitle;

  public DialogPresetTwoBtnBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLeftTwoBtn, @NonNull Button btnRightTwoBtn, @NonNull CheckBox cbBtnTwo,
      @NonNull Guideline glCenter, @NonNull ImageView ivClose, @NonNull ImageView ivTop,
      @Nullable LinearLayout llBtn, @NonNull TextView tvTwoBtnDesc,
      @NonNull TextView tvTwoBtnTitle) {
    this.rootView = rootView;
    this.btnLeftTwoBtn = btnLeftTwoBtn;
    this.btnRightTwoBtn = btnRightTwoBtn;
    this.cbBtnTwo = cbBtnTwo;
    this.glCenter = glCenter;
    this.ivClose = ivClose;
    this.ivTop = ivTop;
    this.llBtn = llBtn;
    this.tvTwoBtnDesc = tvTwoBtnDesc;
    this.tvTwoBtnTitle = tvTwoBtnTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPresetTwoBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPresetTwoBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params, then attaches by hand. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_preset_two_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPresetTwoBtnBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup first stores its ID in id, so a break exits with id naming the missing
    // view.
    missingId: {
      id = R.id.btn_left_two_btn;
      Button btnLeftTwoBtn = rootView.findViewById(id);
      if (btnLeftTwoBtn == null) {
        break missingId;
      }

      id = R.id.btn_right_two_btn;
      Button btnRightTwoBtn = rootView.findViewById(id);
      if (btnRightTwoBtn == null) {
        break missingId;
      }

      id = R.id.cb_btn_two;
      CheckBox cbBtnTwo = rootView.findViewById(id);
      if (cbBtnTwo == null) {
        break missingId;
      }

      id = R.id.gl_center;
      Guideline glCenter = rootView.findViewById(id);
      if (glCenter == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = rootView.findViewById(id);
      if (ivTop == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout llBtn = rootView.findViewById(R.id.ll_btn);

      // The ll_btn lookup above never assigns id. A failure here therefore names tv_two_btn_desc,
      // and the optional view can never be the one reported missing.
      id = R.id.tv_two_btn_desc;
      TextView tvTwoBtnDesc = rootView.findViewById(id);
      if (tvTwoBtnDesc == null) {
        break missingId;
      }

      id = R.id.tv_two_btn_title;
      TextView tvTwoBtnTitle = rootView.findViewById(id);
      if (tvTwoBtnTitle == null) {
        break missingId;
      }

      // Reached when all nine required views were found, whether or not ll_btn exists. The root
      // must be a ConstraintLayout for the cast to succeed.
      return new DialogPresetTwoBtnBinding((ConstraintLayout) rootView, btnLeftTwoBtn,
          btnRightTwoBtn, cbBtnTwo, glCenter, ivClose, ivTop, llBtn, tvTwoBtnDesc,
          tvTwoBtnTitle);
    }
    // Example: if iv_top is missing, the break happens before ll_btn is looked up. id holds
    // R.id.iv_top, and that resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
