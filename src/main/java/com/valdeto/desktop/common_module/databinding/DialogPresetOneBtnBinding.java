/*
 * Binds the dialog_preset_one_btn layout to typed fields: a button, a checkbox, a Guideline, two
 * image views and two text views under a ConstraintLayout root. The view IDs are snake_case, and
 * each maps to a camelCase field, for example cb_one_btn to cbOneBtn. The inflate overloads
 * produce the tree and call bind. bind requires all seven children, building the binding only if
 * each lookup succeeds and otherwise throwing for the first one missing.
 */
package com.valdeto.desktop.common_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.R;

public final class DialogPresetOneBtnBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBtnOne;

  @NonNull
  public final CheckBox cbOneBtn;

  /**
   * A Guideline is a layout helper that draws nothing. bind still requires it, so a layout without
   * gl_center fails to bind.
   */
  @NonNull
  public final Guideline glCenter;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final TextView tvOneBtnDesc;

  @NonNull
  public final TextView tvOneBtnTitle;

  public DialogPresetOneBtnBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBtnOne,
      @NonNull CheckBox cbOneBtn, @NonNull Guideline glCenter, @NonNull ImageView ivClose,
      @NonNull ImageView ivTop, @NonNull TextView tvOneBtnDesc, @NonNull TextView tvOneBtnTitle) {
    this.rootView = rootView;
    this.btnBtnOne = btnBtnOne;
    this.cbOneBtn = cbOneBtn;
    this.glCenter = glCenter;
    this.ivClose = ivClose;
    this.ivTop = ivTop;
    this.tvOneBtnDesc = tvOneBtnDesc;
    this.tvOneBtnTitle = tvOneBtnTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPresetOneBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent or attachment, leaving placement of getRoot() to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPresetOneBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. Attaching is a separate step that needs
    // a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_preset_one_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPresetOneBtnBinding bind(@NonNull View rootView) {
    int id;
    // id is set to each snake_case ID just before its lookup. A break leaves id at the view that
    // was not found.
    missingId: {
      id = R.id.btn_btn_one;
      Button btnBtnOne = rootView.findViewById(id);
      if (btnBtnOne == null) {
        break missingId;
      }

      id = R.id.cb_one_btn;
      CheckBox cbOneBtn = rootView.findViewById(id);
      if (cbOneBtn == null) {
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

      id = R.id.tv_one_btn_desc;
      TextView tvOneBtnDesc = rootView.findViewById(id);
      if (tvOneBtnDesc == null) {
        break missingId;
      }

      id = R.id.tv_one_btn_title;
      TextView tvOneBtnTitle = rootView.findViewById(id);
      if (tvOneBtnTitle == null) {
        break missingId;
      }

      // Reached only when all seven views exist. The root must itself be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new DialogPresetOneBtnBinding((ConstraintLayout) rootView, btnBtnOne, cbOneBtn,
          glCenter, ivClose, ivTop, tvOneBtnDesc, tvOneBtnTitle);
    }
    // The message names the XML resource, not the field. Example: with btn_btn_one present and
    // cb_one_btn absent, it reports the resource name of cb_one_btn, not cbOneBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
