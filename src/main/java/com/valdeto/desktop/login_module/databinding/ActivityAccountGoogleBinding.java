package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.login_module.R;

public final class ActivityAccountGoogleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockNewTitlebarBinding blockTitlebarBinding;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputEditText pwdEdit;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputPwd;

  public ActivityAccountGoogleBinding(@NonNull ConstraintLayout rootView, @NonNull
      BlockNewTitlebarBinding blockTitlebarBinding, @NonNull TextInputEditText emailEdit, @NonNull
      TextInputEditText pwdEdit, @NonNull TextInputLayout textInputEmail, @NonNull TextInputLayout
      textInputPwd) {
    this.rootView = rootView;
    this.blockTitlebarBinding = blockTitlebarBinding;
    this.emailEdit = emailEdit;
    this.pwdEdit = pwdEdit;
    this.textInputEmail = textInputEmail;
    this.textInputPwd = textInputPwd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountGoogleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountGoogleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_google, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountGoogleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockTitlebarBinding;
      View blockTitlebarBinding = ViewBindings.findChildViewById(rootView, id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      BlockNewTitlebarBinding binding_blockTitlebarBinding = BlockNewTitlebarBinding.bind(blockTitlebarBinding);

      id = R.id.emailEdit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.pwdEdit;
      TextInputEditText pwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (pwdEdit == null) {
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

      return new ActivityAccountGoogleBinding((ConstraintLayout) rootView,
          binding_blockTitlebarBinding, emailEdit, pwdEdit, textInputEmail, textInputPwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
