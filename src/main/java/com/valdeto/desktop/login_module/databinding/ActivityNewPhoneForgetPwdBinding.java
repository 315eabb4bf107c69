/*
 * Binds the phone forget-password screen layout to typed, final fields. Two included sub-layouts
 * are exposed as their own binding objects rather than as plain views. inflate builds the tree
 * from the layout resource and passes the root to bind, or bind is called on an existing root.
 * bind looks up the seventeen required children in field order and wraps each included root with
 * its binding class as soon as it is found. It builds the object only when every lookup succeeds;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.common_module.base_view.VerifyEditText;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.login_module.R;
import com.valdeto.desktop.login_module.widget.LoginPhoneInputView;

public final class ActivityNewPhoneForgetPwdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A binding object for the included title bar block, not a View. Its views are reached through
   * its own fields.
   */
  @NonNull
  public final BlockNewTitlebarBinding blockTitlebarBinding;

  @NonNull
  public final ConstraintLayout conContent;

  @NonNull
  public final ConstraintLayout conEnterCode;

  @NonNull
  public final ConstraintLayout conEnterEmail;

  @NonNull
  public final ConstraintLayout conNext;

  @NonNull
  public final ConstraintLayout conPwdHint;

  /**
   * Holds a LayoutInputPasswordBinding over the view found under con_set_pwd, unlike the other con
   * fields, which are ConstraintLayouts.
   */
  @NonNull
  public final LayoutInputPasswordBinding conSetPwd;

  @NonNull
  public final LoginPhoneInputView phoneInputView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView tvCodeCounter;

  @NonNull
  public final AppCompatTextView tvEnterCodeHint;

  @NonNull
  public final AppCompatTextView tvEnterEmailHint;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final AppCompatTextView tvSetPwdHint;

  @NonNull
  public final AppCompatTextView tvSetPwdHintContent;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final VerifyEditText vetCode;

  /**
   * Only assigns the given views and nested bindings, with no checks. bind is the route that
   * guarantees each one was found before this runs.
   */
  public ActivityNewPhoneForgetPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockNewTitlebarBinding blockTitlebarBinding, @NonNull ConstraintLayout conContent, @NonNull ConstraintLayout conEnterCode,
      @NonNull ConstraintLayout conEnterEmail, @NonNull ConstraintLayout conNext, @NonNull ConstraintLayout conPwdHint,
      @NonNull LayoutInputPasswordBinding conSetPwd, @NonNull LoginPhoneInputView phoneInputView,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView tvCodeCounter, @NonNull AppCompatTextView tvEnterCodeHint,
      @NonNull AppCompatTextView tvEnterEmailHint, @NonNull AppCompatTextView tvNext, @NonNull AppCompatTextView tvSetPwdHint,
      @NonNull AppCompatTextView tvSetPwdHintContent, @NonNull TextView tvText, @NonNull VerifyEditText vetCode) {
    this.rootView = rootView;
    this.blockTitlebarBinding = blockTitlebarBinding;
    this.conContent = conContent;
    this.conEnterCode = conEnterCode;
    this.conEnterEmail = conEnterEmail;
    this.conNext = conNext;
    this.conPwdHint = conPwdHint;
    this.conSetPwd = conSetPwd;
    this.phoneInputView = phoneInputView;
    this.progressBar = progressBar;
    this.tvCodeCounter = tvCodeCounter;
    this.tvEnterCodeHint = tvEnterCodeHint;
    this.tvEnterEmailHint = tvEnterEmailHint;
    this.tvNext = tvNext;
    this.tvSetPwdHint = tvSetPwdHint;
    this.tvSetPwdHintContent = tvSetPwdHintContent;
    this.tvText = tvText;
    this.vetCode = vetCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewPhoneForgetPwdBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    missingId: {
      // The include is first looked up as a plain View, because at this point only its presence
      // under the root is tested. It is wrapped by BlockNewTitlebarBinding.bind just after.
      id = R.id.block_titlebar_binding;
      View blockTitlebarBinding = ViewBindings.findChildViewById(rootView, id);
      if (blockTitlebarBinding == null) {
        break missingId;
      }
      // The nested bind runs before the remaining siblings are checked. Any exception it raises
      // leaves this method directly and is not turned into the missing-id message built below.
      BlockNewTitlebarBinding binding_blockTitlebarBinding = BlockNewTitlebarBinding.bind(blockTitlebarBinding);

      id = R.id.con_content;
      ConstraintLayout conContent = ViewBindings.findChildViewById(rootView, id);
      if (conContent == null) {
        break missingId;
      }

      id = R.id.con_enter_code;
      ConstraintLayout conEnterCode = ViewBindings.findChildViewById(rootView, id);
      if (conEnterCode == null) {
        break missingId;
      }

      id = R.id.con_enter_email;
      ConstraintLayout conEnterEmail = ViewBindings.findChildViewById(rootView, id);
      if (conEnterEmail == null) {
        break missingId;
      }

      id = R.id.con_next;
      ConstraintLayout conNext = ViewBindings.findChildViewById(rootView, id);
      if (conNext == null) {
        break missingId;
      }

      id = R.id.con_pwd_hint;
      ConstraintLayout conPwdHint = ViewBindings.findChildViewById(rootView, id);
      if (conPwdHint == null) {
        break missingId;
      }

      id = R.id.con_set_pwd;
      View conSetPwd = ViewBindings.findChildViewById(rootView, id);
      if (conSetPwd == null) {
        break missingId;
      }
      // As with the title bar, LayoutInputPasswordBinding.bind runs right after con_set_pwd is
      // found, and anything it throws passes straight out of this method.
      LayoutInputPasswordBinding binding_conSetPwd = LayoutInputPasswordBinding.bind(conSetPwd);

      id = R.id.phoneInputView;
      LoginPhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_code_counter;
      AppCompatTextView tvCodeCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeCounter == null) {
        break missingId;
      }

      id = R.id.tv_enter_code_hint;
      AppCompatTextView tvEnterCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterCodeHint == null) {
        break missingId;
      }

      id = R.id.tv_enter_email_hint;
      AppCompatTextView tvEnterEmailHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterEmailHint == null) {
        break missingId;
      }

      id = R.id.tv_next;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_set_pwd_hint;
      AppCompatTextView tvSetPwdHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSetPwdHint == null) {
        break missingId;
      }

      id = R.id.tv_set_pwd_hint_content;
      AppCompatTextView tvSetPwdHintContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSetPwdHintContent == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.vet_code;
      // Last of the lookups, so vet_code is reported only when every earlier view was found. Order
      // decides the message: with con_next and tv_next both missing, con_next is named because it
      // is checked first.
      VerifyEditText vetCode = ViewBindings.findChildViewById(rootView, id);
      if (vetCode == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups pass. The root must be a ConstraintLayout for the
      // cast, and the two nested binding objects are passed in place of their raw views.
      return new ActivityNewPhoneForgetPwdBinding((ConstraintLayout) rootView,
          binding_blockTitlebarBinding, conContent, conEnterCode, conEnterEmail, conNext,
          conPwdHint, binding_conSetPwd, phoneInputView, progressBar, tvCodeCounter,
          tvEnterCodeHint, tvEnterEmailHint, tvNext, tvSetPwdHint, tvSetPwdHintContent, tvText,
          vetCode);
    }
    // getResourceName gives the full resource name of the failed id, so the exception text shows a
    // name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityNewPhoneForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewPhoneForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params. It
    // also keeps root pointing at the layout's own top view, which bind expects.
    View root = inflater.inflate(R.layout.activity_new_phone_forget_pwd, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }
}
