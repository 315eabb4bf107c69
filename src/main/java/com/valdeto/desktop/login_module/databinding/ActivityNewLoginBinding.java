/*
 * Binds the new login screen layout to typed, final fields, so screen code reads views directly
 * instead of searching for them. inflate builds the view tree from the layout resource and passes
 * its root to bind; bind can also be called on a root inflated elsewhere. bind requires all
 * thirteen children declared as fields. It either returns a complete binding or throws a
 * NullPointerException naming the first id it could not find, and never returns null.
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

public final class ActivityNewLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llGoogleLogin;

  @NonNull
  public final LinearLayout llLine;

  @NonNull
  public final LinearLayout llPasswordLayout;

  @NonNull
  public final LinearLayout llPhoneLogin;

  /**
   * The TextInputLayout fields and the AppCompatAutoCompleteTextView fields are bound under
   * separate ids. Each wrapper and each text view must therefore exist in the layout on its own
   * for bind to succeed.
   */
  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputPwd;

  @NonNull
  public final View topView;

  @NonNull
  public final AppCompatTextView tvContinue;

  @NonNull
  public final AppCompatAutoCompleteTextView tvEmail;

  @NonNull
  public final AppCompatTextView tvForget;

  @NonNull
  public final AppCompatAutoCompleteTextView tvPwd;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only assigns each view; no lookup or validation happens here. An instance built directly holds
   * whatever was passed, while bind calls this only after every lookup has succeeded.
   */
  public ActivityNewLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llGoogleLogin, @NonNull LinearLayout llLine, @NonNull LinearLayout llPasswordLayout,
      @NonNull LinearLayout llPhoneLogin, @NonNull TextInputLayout textInputEmail, @NonNull TextInputLayout textInputPwd,
      @NonNull View topView, @NonNull AppCompatTextView tvContinue, @NonNull AppCompatAutoCompleteTextView tvEmail,
      @NonNull AppCompatTextView tvForget, @NonNull AppCompatAutoCompleteTextView tvPwd,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llGoogleLogin = llGoogleLogin;
    this.llLine = llLine;
    this.llPasswordLayout = llPasswordLayout;
    this.llPhoneLogin = llPhoneLogin;
    this.textInputEmail = textInputEmail;
    this.textInputPwd = textInputPwd;
    this.topView = topView;
    this.tvContinue = tvContinue;
    this.tvEmail = tvEmail;
    this.tvForget = tvForget;
    this.tvPwd = tvPwd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, already typed as ConstraintLayout, so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ActivityNewLoginBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    // Each lookup assigns id before searching, which lets the code after the block know which view
    // failed. The first missing view ends the search: with llLine and tvForget both gone, only
    // llLine is reported.
    missingId: {
      id = R.id.ivClose;
      // A view whose class does not match the field type fails here with a ClassCastException from
      // the generic cast, not with the missing-id message.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llGoogleLogin;
      LinearLayout llGoogleLogin = ViewBindings.findChildViewById(rootView, id);
      if (llGoogleLogin == null) {
        break missingId;
      }

      id = R.id.llLine;
      LinearLayout llLine = ViewBindings.findChildViewById(rootView, id);
      if (llLine == null) {
        break missingId;
      }

      id = R.id.llPasswordLayout;
      LinearLayout llPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPasswordLayout == null) {
        break missingId;
      }

      id = R.id.llPhoneLogin;
      LinearLayout llPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneLogin == null) {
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

      id = R.id.tvEmail;
      AppCompatAutoCompleteTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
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

      // The cast of the root is the last check. A root of another layout type fails here even
      // though every child was found.
      return new ActivityNewLoginBinding((ConstraintLayout) rootView, ivClose, llGoogleLogin,
          llLine, llPasswordLayout, llPhoneLogin, textInputEmail, textInputPwd, topView,
          tvContinue, tvEmail, tvForget, tvPwd, tvTitle);
    }
    // Throws instead of returning null, so callers never receive a partly bound object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityNewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachment off, which gives a detached root with no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the root and from returning the parent. As
    // a result, root is always the layout's own top view, and that is what is passed on to bind.
    View root = inflater.inflate(R.layout.activity_new_login, parent, false);
    if (attachToParent) {
      // Attachment happens only on request, and parent has to be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }
}
