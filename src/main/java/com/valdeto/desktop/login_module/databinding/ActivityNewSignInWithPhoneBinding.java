/*
 * Binds the phone sign-in screen layout, which has a phone number input and a password field, to
 * typed, final fields. A binding comes from inflate, which inflates the layout resource and hands
 * the root to bind, or from bind applied to an existing root. bind checks the nine required
 * children in field order and constructs the object only if all are present. Otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.valdeto.desktop.login_module.R;
import com.valdeto.desktop.login_module.widget.LoginPhoneInputView;

public final class ActivityNewSignInWithPhoneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llPasswordLayout;

  /**
   * The view found under phoneInputView must be a LoginPhoneInputView. A view of another class
   * there fails the generic cast in bind with a ClassCastException.
   */
  @NonNull
  public final LoginPhoneInputView phoneInputView;

  @NonNull
  public final TextInputLayout textInputPwd;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatTextView tvForget;

  @NonNull
  public final AppCompatAutoCompleteTextView tvPwd;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain assignment without checks. Only bind guarantees that every argument was found in the
   * layout.
   */
  public ActivityNewSignInWithPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llPasswordLayout, @NonNull LoginPhoneInputView phoneInputView, @NonNull TextInputLayout textInputPwd,
      @NonNull View topView, @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvForget,
      @NonNull AppCompatAutoCompleteTextView tvPwd, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llPasswordLayout = llPasswordLayout;
    this.phoneInputView = phoneInputView;
    this.textInputPwd = textInputPwd;
    this.topView = topView;
    this.tvContinue = tvContinue;
    this.tvForget = tvForget;
    this.tvPwd = tvPwd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewSignInWithPhoneBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    // Each step sets id before its lookup, so a break leaves the failed id behind. With
    // textInputPwd and tvPwd both missing, textInputPwd is reported because it is checked first.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llPasswordLayout;
      LinearLayout llPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPasswordLayout == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      LoginPhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.textInputPwd;
      TextInputLayout textInputPwd = ViewBindings.findChildViewById(rootView, id);
      if (textInputPwd == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      AppCompatTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvForget;
      AppCompatTextView tvForget = ViewBindings.findChildViewById(rootView, id);
      if (tvForget == null) {
        break missingId;
      }

      id = R.id.tvPwd;
      AppCompatAutoCompleteTextView tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All nine lookups passed. The root must still be a ConstraintLayout for this cast to
      // succeed.
      return new ActivityNewSignInWithPhoneBinding((ConstraintLayout) rootView, ivClose,
          llPasswordLayout, phoneInputView, textInputPwd, topView, tvContinue, tvForget, tvPwd,
          tvTitle);
    }
    // Only reached by a break. The integer id is turned into its resource name so the exception
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityNewSignInWithPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root comes back detached without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSignInWithPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent from being returned in place of the inflated layout, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_new_sign_in_with_phone, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }
}
