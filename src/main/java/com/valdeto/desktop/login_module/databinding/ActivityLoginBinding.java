package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.databinding.BlockTitlebarBinding;
import com.valdeto.desktop.login_module.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockTitlebarBinding blockTitlebarLogin;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextView forgetText;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextView loginWithGoogleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputEditText pwdInput;

  @NonNull
  public final TextView signUpText;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputPwd;

  public ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull BlockTitlebarBinding
      blockTitlebarLogin, @NonNull TextInputEditText emailInput, @NonNull TextView forgetText,
      @NonNull TextView loginText, @NonNull TextView loginWithGoogleText, @NonNull ProgressBar
      progressBar, @NonNull TextInputEditText pwdInput, @NonNull TextView signUpText, @NonNull
      TextInputLayout textInputEmail, @NonNull TextInputLayout textInputPwd) {
    this.rootView = rootView;
    this.blockTitlebarLogin = blockTitlebarLogin;
    this.emailInput = emailInput;
    this.forgetText = forgetText;
    this.loginText = loginText;
    this.loginWithGoogleText = loginWithGoogleText;
    this.progressBar = progressBar;
    this.pwdInput = pwdInput;
    this.signUpText = signUpText;
    this.textInputEmail = textInputEmail;
    this.textInputPwd = textInputPwd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockTitlebarLogin;
      View blockTitlebarLogin = ViewBindings.findChildViewById(rootView, id);
      if (blockTitlebarLogin == null) {
        break missingId;
      }
      BlockTitlebarBinding binding_blockTitlebarLogin = BlockTitlebarBinding.bind(blockTitlebarLogin);

      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.forgetText;
      TextView forgetText = ViewBindings.findChildViewById(rootView, id);
      if (forgetText == null) {
        break missingId;
      }

      id = R.id.loginText;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.loginWithGoogleText;
      TextView loginWithGoogleText = ViewBindings.findChildViewById(rootView, id);
      if (loginWithGoogleText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pwdInput;
      TextInputEditText pwdInput = ViewBindings.findChildViewById(rootView, id);
      if (pwdInput == null) {
        break missingId;
      }

      id = R.id.signUpText;
      TextView signUpText = ViewBindings.findChildViewById(rootView, id);
      if (signUpText == null) {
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

      return new ActivityLoginBinding((ConstraintLayout) rootView, binding_blockTitlebarLogin,
          emailInput, forgetText, loginText, loginWithGoogleText, progressBar, pwdInput, signUpText,
          textInputEmail, textInputPwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
