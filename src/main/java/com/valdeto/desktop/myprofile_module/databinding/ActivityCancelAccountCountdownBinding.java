/*
 * Binds the account-cancellation countdown layout to typed fields. inflate builds the tree from
 * activity_cancel_account_countdown and passes the root to bind, which looks up nineteen views by
 * id, among them a CancelCountdownView and an included title bar that gets its own nested binding.
 * Every lookup must succeed before the constructor runs, so no field of an object built by bind is
 * null. The first missing view stops binding with a NullPointerException naming its id, and a root
 * that is not a ConstraintLayout fails the cast.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;
import com.valdeto.desktop.myprofile_module.widget.CancelCountdownView;

public final class ActivityCancelAccountCountdownBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancelLogout;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ConstraintLayout clEmailLayout;

  @NonNull
  public final ConstraintLayout clPhoneLayout;

  @NonNull
  public final ConstraintLayout clWechatLayout;

  /**
   * Typed as the module's CancelCountdownView, so the lookup in bind casts to that class and fails
   * with ClassCastException if the layout holds another view class under this id.
   */
  @NonNull
  public final CancelCountdownView countDownView;

  /**
   * A nested binding built from the included title bar view, not that view itself.
   */
  @NonNull
  public final BlockNewTitlebarBinding headLayout;

  @NonNull
  public final ConstraintLayout layoutCountDown;

  @NonNull
  public final ConstraintLayout layoutInfo;

  /**
   * The three lines are plain View fields; only View methods are available on them without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final TextView tvCancelEmail;

  @NonNull
  public final TextView tvCancelPhone;

  @NonNull
  public final TextView tvCancelText;

  @NonNull
  public final TextView tvCancelWechat;

  @NonNull
  public final TextView tvTextEmail;

  @NonNull
  public final TextView tvTextPhone;

  @NonNull
  public final TextView tvTextWechat;

  public ActivityCancelAccountCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancelLogout, @NonNull TextView btnConfirm,
      @NonNull ConstraintLayout clEmailLayout, @NonNull ConstraintLayout clPhoneLayout,
      @NonNull ConstraintLayout clWechatLayout, @NonNull CancelCountdownView countDownView,
      @NonNull BlockNewTitlebarBinding headLayout, @NonNull ConstraintLayout layoutCountDown,
      @NonNull ConstraintLayout layoutInfo, @NonNull View line1, @NonNull View line2,
      @NonNull View line3, @NonNull TextView tvCancelEmail, @NonNull TextView tvCancelPhone,
      @NonNull TextView tvCancelText, @NonNull TextView tvCancelWechat,
      @NonNull TextView tvTextEmail, @NonNull TextView tvTextPhone, @NonNull TextView tvTextWechat) {
    this.rootView = rootView;
    this.btnCancelLogout = btnCancelLogout;
    this.btnConfirm = btnConfirm;
    this.clEmailLayout = clEmailLayout;
    this.clPhoneLayout = clPhoneLayout;
    this.clWechatLayout = clWechatLayout;
    this.countDownView = countDownView;
    this.headLayout = headLayout;
    this.layoutCountDown = layoutCountDown;
    this.layoutInfo = layoutInfo;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.tvCancelEmail = tvCancelEmail;
    this.tvCancelPhone = tvCancelPhone;
    this.tvCancelText = tvCancelText;
    this.tvCancelWechat = tvCancelWechat;
    this.tvTextEmail = tvTextEmail;
    this.tvTextPhone = tvTextPhone;
    this.tvTextWechat = tvTextWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent, so the root gets no layout params from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by the addView below, which
    // throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_cancel_account_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountCountdownBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order; if several views are missing, only the first missing one
      // in this order is named.
      id = R.id.btn_cancel_logout;
      TextView btnCancelLogout = rootView.findViewById(id);
      if (btnCancelLogout == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cl_email_layout;
      ConstraintLayout clEmailLayout = rootView.findViewById(id);
      if (clEmailLayout == null) {
        break missingId;
      }

      id = R.id.cl_phone_layout;
      ConstraintLayout clPhoneLayout = rootView.findViewById(id);
      if (clPhoneLayout == null) {
        break missingId;
      }

      id = R.id.cl_wechat_layout;
      ConstraintLayout clWechatLayout = rootView.findViewById(id);
      if (clWechatLayout == null) {
        break missingId;
      }

      id = R.id.count_down_view;
      CancelCountdownView countDownView = rootView.findViewById(id);
      if (countDownView == null) {
        break missingId;
      }

      id = R.id.head_layout;
      // The include is found by its own id; if it is absent, the error names this include id
      // rather than a view inside it.
      View headLayout = rootView.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }
      // Runs only once the include was found; the constructor receives this nested binding in
      // place of the raw include view.
      BlockNewTitlebarBinding binding_headLayout = BlockNewTitlebarBinding.bind(headLayout);

      id = R.id.layout_count_down;
      ConstraintLayout layoutCountDown = rootView.findViewById(id);
      if (layoutCountDown == null) {
        break missingId;
      }

      id = R.id.layout_info;
      ConstraintLayout layoutInfo = rootView.findViewById(id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.tv_cancel_email;
      TextView tvCancelEmail = rootView.findViewById(id);
      if (tvCancelEmail == null) {
        break missingId;
      }

      id = R.id.tv_cancel_phone;
      TextView tvCancelPhone = rootView.findViewById(id);
      if (tvCancelPhone == null) {
        break missingId;
      }

      id = R.id.tv_cancel_text;
      TextView tvCancelText = rootView.findViewById(id);
      if (tvCancelText == null) {
        break missingId;
      }

      id = R.id.tv_cancel_wechat;
      TextView tvCancelWechat = rootView.findViewById(id);
      if (tvCancelWechat == null) {
        break missingId;
      }

      id = R.id.tv_text_email;
      TextView tvTextEmail = rootView.findViewById(id);
      if (tvTextEmail == null) {
        break missingId;
      }

      id = R.id.tv_text_phone;
      TextView tvTextPhone = rootView.findViewById(id);
      if (tvTextPhone == null) {
        break missingId;
      }

      id = R.id.tv_text_wechat;
      TextView tvTextWechat = rootView.findViewById(id);
      if (tvTextWechat == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; argument order must match the
      // constructor's parameter order, since many share the type TextView or ConstraintLayout and
      // a swap would still compile.
      return new ActivityCancelAccountCountdownBinding((ConstraintLayout) rootView, btnCancelLogout,
          btnConfirm, clEmailLayout, clPhoneLayout, clWechatLayout, countDownView,
          binding_headLayout, layoutCountDown, layoutInfo, line1, line2, line3, tvCancelEmail,
          tvCancelPhone, tvCancelText, tvCancelWechat, tvTextEmail, tvTextPhone, tvTextWechat);
    }
    // id still holds the failed lookup's value, and getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
