package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.login_module.R;

public final class LayoutInputPasswordBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CheckBox cbAtLeastStatus;

  @NonNull
  public final CheckBox cbLowercaseStatus;

  @NonNull
  public final CheckBox cbNumberStatus;

  @NonNull
  public final CheckBox cbUppercaseStatus;

  @NonNull
  public final EditText etConfirmPwd;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etNewPassword1;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etPwdConfirm;

  @NonNull
  public final TextInputLayout textInputConfirmPwd;

  @NonNull
  public final TextInputLayout textInputPwd;

  @NonNull
  public final TextInputLayout textInputPwdConfirm;

  @NonNull
  public final TextInputLayout tlNewPassword1;

  public LayoutInputPasswordBinding(@NonNull FrameLayout rootView, @NonNull CheckBox
      cbAtLeastStatus, @NonNull CheckBox cbLowercaseStatus, @NonNull CheckBox cbNumberStatus,
      @NonNull CheckBox cbUppercaseStatus, @NonNull EditText etConfirmPwd, @NonNull EditText
      etNewPassword, @NonNull EditText etNewPassword1, @NonNull EditText etPwd, @NonNull EditText
      etPwdConfirm, @NonNull TextInputLayout textInputConfirmPwd, @NonNull TextInputLayout
      textInputPwd, @NonNull TextInputLayout textInputPwdConfirm, @NonNull TextInputLayout
      tlNewPassword1) {
    this.rootView = rootView;
    this.cbAtLeastStatus = cbAtLeastStatus;
    this.cbLowercaseStatus = cbLowercaseStatus;
    this.cbNumberStatus = cbNumberStatus;
    this.cbUppercaseStatus = cbUppercaseStatus;
    this.etConfirmPwd = etConfirmPwd;
    this.etNewPassword = etNewPassword;
    this.etNewPassword1 = etNewPassword1;
    this.etPwd = etPwd;
    this.etPwdConfirm = etPwdConfirm;
    this.textInputConfirmPwd = textInputConfirmPwd;
    this.textInputPwd = textInputPwd;
    this.textInputPwdConfirm = textInputPwdConfirm;
    this.tlNewPassword1 = tlNewPassword1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_input_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInputPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbAtLeastStatus;
      CheckBox cbAtLeastStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbAtLeastStatus == null) {
        break missingId;
      }

      id = R.id.cbLowercaseStatus;
      CheckBox cbLowercaseStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbLowercaseStatus == null) {
        break missingId;
      }

      id = R.id.cbNumberStatus;
      CheckBox cbNumberStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbNumberStatus == null) {
        break missingId;
      }

      id = R.id.cbUppercaseStatus;
      CheckBox cbUppercaseStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbUppercaseStatus == null) {
        break missingId;
      }

      id = R.id.etConfirmPwd;
      EditText etConfirmPwd = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPwd == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword1;
      EditText etNewPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword1 == null) {
        break missingId;
      }

      id = R.id.etPwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.etPwdConfirm;
      EditText etPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPwdConfirm == null) {
        break missingId;
      }

      id = R.id.textInputConfirmPwd;
      TextInputLayout textInputConfirmPwd = ViewBindings.findChildViewById(rootView, id);
      if (textInputConfirmPwd == null) {
        break missingId;
      }

      id = R.id.textInputPwd;
      TextInputLayout textInputPwd = ViewBindings.findChildViewById(rootView, id);
      if (textInputPwd == null) {
        break missingId;
      }

      id = R.id.textInputPwdConfirm;
      TextInputLayout textInputPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textInputPwdConfirm == null) {
        break missingId;
      }

      id = R.id.tlNewPassword1;
      TextInputLayout tlNewPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (tlNewPassword1 == null) {
        break missingId;
      }

      return new LayoutInputPasswordBinding((FrameLayout) rootView, cbAtLeastStatus,
          cbLowercaseStatus, cbNumberStatus, cbUppercaseStatus, etConfirmPwd, etNewPassword,
          etNewPassword1, etPwd, etPwdConfirm, textInputConfirmPwd, textInputPwd,
          textInputPwdConfirm, tlNewPassword1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
