package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.common_module.base_view.VerifyEditText;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.login_module.R;

public final class ActivityForgetPwdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText acetEmail;

  @NonNull
  public final BlockNewTitlebarBinding blockTitlebarBinding;

  @NonNull
  public final LayoutInputPasswordBinding conSetPwd;

  @NonNull
  public final FrameLayout flPhone;

  @NonNull
  public final LinearLayout llEmailContent;

  @NonNull
  public final LinearLayout llPhoneContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextView tvEmailSended;

  @NonNull
  public final TextView tvEmailTitle;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final TextView tvReSend;

  @NonNull
  public final VerifyEditText vetCode;

  public ActivityForgetPwdBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatEditText
      acetEmail, @NonNull BlockNewTitlebarBinding blockTitlebarBinding, @NonNull
      LayoutInputPasswordBinding conSetPwd, @NonNull FrameLayout flPhone, @NonNull LinearLayout
      llEmailContent, @NonNull LinearLayout llPhoneContent, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout textInputEmail, @NonNull TextView tvEmailSended, @NonNull TextView
      tvEmailTitle, @NonNull AppCompatTextView tvNext, @NonNull TextView tvReSend, @NonNull
      VerifyEditText vetCode) {
    this.rootView = rootView;
    this.acetEmail = acetEmail;
    this.blockTitlebarBinding = blockTitlebarBinding;
    this.conSetPwd = conSetPwd;
    this.flPhone = flPhone;
    this.llEmailContent = llEmailContent;
    this.llPhoneContent = llPhoneContent;
    this.progressBar = progressBar;
    this.textInputEmail = textInputEmail;
    this.tvEmailSended = tvEmailSended;
    this.tvEmailTitle = tvEmailTitle;
    this.tvNext = tvNext;
    this.tvReSend = tvReSend;
    this.vetCode = vetCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forget_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPwdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.acetEmail;
      AppCompatEditText acetEmail = ViewBindings.findChildViewById(rootView, id);
      if (acetEmail == null) {
        break missingId;
      }

      id = R.id.blockTitlebarBinding;
      View blockTitlebarBinding = ViewBindings.findChildViewById(rootView, id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      BlockNewTitlebarBinding binding_blockTitlebarBinding = BlockNewTitlebarBinding.bind(blockTitlebarBinding);

      id = R.id.conSetPwd;
      View conSetPwd = ViewBindings.findChildViewById(rootView, id);
      if (conSetPwd == null) {
        break missingId;
      }
      LayoutInputPasswordBinding binding_conSetPwd = LayoutInputPasswordBinding.bind(conSetPwd);

      id = R.id.flPhone;
      FrameLayout flPhone = ViewBindings.findChildViewById(rootView, id);
      if (flPhone == null) {
        break missingId;
      }

      id = R.id.llEmailContent;
      LinearLayout llEmailContent = ViewBindings.findChildViewById(rootView, id);
      if (llEmailContent == null) {
        break missingId;
      }

      id = R.id.llPhoneContent;
      LinearLayout llPhoneContent = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneContent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textInputEmail;
      TextInputLayout textInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEmail == null) {
        break missingId;
      }

      id = R.id.tvEmailSended;
      TextView tvEmailSended = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailSended == null) {
        break missingId;
      }

      id = R.id.tvEmailTitle;
      TextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tvNext;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvReSend;
      TextView tvReSend = ViewBindings.findChildViewById(rootView, id);
      if (tvReSend == null) {
        break missingId;
      }

      id = R.id.vetCode;
      VerifyEditText vetCode = ViewBindings.findChildViewById(rootView, id);
      if (vetCode == null) {
        break missingId;
      }

      return new ActivityForgetPwdBinding((ConstraintLayout) rootView, acetEmail,
          binding_blockTitlebarBinding, binding_conSetPwd, flPhone, llEmailContent, llPhoneContent,
          progressBar, textInputEmail, tvEmailSended, tvEmailTitle, tvNext, tvReSend, vetCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
