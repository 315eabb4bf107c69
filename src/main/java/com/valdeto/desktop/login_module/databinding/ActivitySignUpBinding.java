package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.common_module.databinding.BlockTitlebarWithBackBinding;
import com.valdeto.desktop.login_module.R;

public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlockTitlebarWithBackBinding blockTitlebarSignUp;

  @NonNull
  public final TextView signInText;

  @NonNull
  public final TextView signUpWithEmailText;

  @NonNull
  public final LinearLayout signUpWithGoogleLayout;

  public ActivitySignUpBinding(@NonNull ConstraintLayout rootView, @NonNull
      BlockTitlebarWithBackBinding blockTitlebarSignUp, @NonNull TextView signInText, @NonNull
      TextView signUpWithEmailText, @NonNull LinearLayout signUpWithGoogleLayout) {
    this.rootView = rootView;
    this.blockTitlebarSignUp = blockTitlebarSignUp;
    this.signInText = signInText;
    this.signUpWithEmailText = signUpWithEmailText;
    this.signUpWithGoogleLayout = signUpWithGoogleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blockTitlebarSignUp;
      View blockTitlebarSignUp = ViewBindings.findChildViewById(rootView, id);
      if (blockTitlebarSignUp == null) {
        break missingId;
      }
      BlockTitlebarWithBackBinding binding_blockTitlebarSignUp = BlockTitlebarWithBackBinding.bind(blockTitlebarSignUp);

      id = R.id.signInText;
      TextView signInText = ViewBindings.findChildViewById(rootView, id);
      if (signInText == null) {
        break missingId;
      }

      id = R.id.signUpWithEmailText;
      TextView signUpWithEmailText = ViewBindings.findChildViewById(rootView, id);
      if (signUpWithEmailText == null) {
        break missingId;
      }

      id = R.id.signUpWithGoogleLayout;
      LinearLayout signUpWithGoogleLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpWithGoogleLayout == null) {
        break missingId;
      }

      return new ActivitySignUpBinding((ConstraintLayout) rootView, binding_blockTitlebarSignUp,
          signInText, signUpWithEmailText, signUpWithGoogleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
