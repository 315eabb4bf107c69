package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.login_module.R;

public final class ActivitySignUpWithEmailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockNewTitlebarBinding blockTitlebarBinding;

  @NonNull
  public final CheckBox cbAtLeastStatus;

  @NonNull
  public final CheckBox cbLowercaseStatus;

  @NonNull
  public final CheckBox cbNumberStatus;

  @NonNull
  public final CheckBox cbUppercaseStatus;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText pwdEdit;

  @NonNull
  public final TextInputLayout textInputCode;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputPwd;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final TextView tvSignUp;

  public ActivitySignUpWithEmailBinding(@NonNull ConstraintLayout rootView, @NonNull
      BlockNewTitlebarBinding blockTitlebarBinding, @NonNull CheckBox cbAtLeastStatus, @NonNull
      CheckBox cbLowercaseStatus, @NonNull CheckBox cbNumberStatus, @NonNull CheckBox
      cbUppercaseStatus, @NonNull EditText codeEdit, @NonNull EditText
      emailEdit, @NonNull ProgressBar progressBar, @NonNull EditText pwdEdit, @NonNull
      TextInputLayout textInputCode, @NonNull TextInputLayout textInputEmail, @NonNull
      TextInputLayout textInputPwd, @NonNull TextView tvSendCode, @NonNull TextView tvSignUp) {
    this.rootView = rootView;
    this.blockTitlebarBinding = blockTitlebarBinding;
    this.cbAtLeastStatus = cbAtLeastStatus;
    this.cbLowercaseStatus = cbLowercaseStatus;
    this.cbNumberStatus = cbNumberStatus;
    this.cbUppercaseStatus = cbUppercaseStatus;
    this.codeEdit = codeEdit;
    this.emailEdit = emailEdit;
    this.progressBar = progressBar;
    this.pwdEdit = pwdEdit;
    this.textInputCode = textInputCode;
    this.textInputEmail = textInputEmail;
    this.textInputPwd = textInputPwd;
    this.tvSendCode = tvSendCode;
    this.tvSignUp = tvSignUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpWithEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpWithEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sign_up_with_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpWithEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockTitlebarBinding;
      View blockTitlebarBinding = ViewBindings.findChildViewById(rootView, id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      BlockNewTitlebarBinding binding_blockTitlebarBinding = BlockNewTitlebarBinding.bind(blockTitlebarBinding);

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

      id = R.id.codeEdit;
      EditText codeEdit = ViewBindings.findChildViewById(rootView, id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.emailEdit;
      EditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pwdEdit;
      EditText pwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (pwdEdit == null) {
        break missingId;
      }

      id = R.id.textInputCode;
      TextInputLayout textInputCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputCode == null) {
        break missingId;
      }

      id = R.id.textInputEmail;
      TextInputLayout textInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEmail == null) {
        break missingId;
      }

      id = R.id.textInputPwd;
      TextInputLayout textInputPwd = ViewBindings.findChildViewById(rootView, id);
      if (textInputPwd == null) {
        break missingId;
      }

      id = R.id.tvSendCode;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.tvSignUp;
      TextView tvSignUp = ViewBindings.findChildViewById(rootView, id);
      if (tvSignUp == null) {
        break missingId;
      }

      return new ActivitySignUpWithEmailBinding((ConstraintLayout) rootView,
          binding_blockTitlebarBinding, cbAtLeastStatus, cbLowercaseStatus, cbNumberStatus,
          cbUppercaseStatus, codeEdit, emailEdit, progressBar, pwdEdit, textInputCode,
          textInputEmail, textInputPwd, tvSendCode, tvSignUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
