/*
 * Gives typed, final references to the views of the verify-code screen layout, so callers can
 * reach them without doing their own lookups. Callers either inflate the layout through inflate,
 * which hands the new root to bind, or call bind on a root they already have. bind finds each of
 * the twelve required children by id and builds the object only when every lookup succeeds.
 * Otherwise it throws a NullPointerException naming the first id it could not find.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.login_module.R;
import com.valdeto.desktop.login_module.widget.MyPasteEditText;

public final class ActivityCheckVerifyCodeBinding implements ViewBinding {
  /**
   * Root of the layout as handed to bind. It must be a ConstraintLayout, since bind casts it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MyPasteEditText etCodeFour;

  @NonNull
  public final MyPasteEditText etCodeOne;

  @NonNull
  public final MyPasteEditText etCodeThree;

  @NonNull
  public final MyPasteEditText etCodeTwo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvCodeText;

  @NonNull
  public final AppCompatTextView tvNext;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public ActivityCheckVerifyCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyPasteEditText etCodeFour, @NonNull MyPasteEditText etCodeOne, @NonNull MyPasteEditText etCodeThree,
      @NonNull MyPasteEditText etCodeTwo, @NonNull ImageView ivClose, @NonNull LinearLayout llCode, @NonNull View topView,
      @NonNull TextView tvCodeText, @NonNull AppCompatTextView tvNext, @NonNull TextView tvPhoneNum, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etCodeFour = etCodeFour;
    this.etCodeOne = etCodeOne;
    this.etCodeThree = etCodeThree;
    this.etCodeTwo = etCodeTwo;
    this.ivClose = ivClose;
    this.llCode = llCode;
    this.topView = topView;
    this.tvCodeText = tvCodeText;
    this.tvNext = tvNext;
    this.tvPhoneNum = tvPhoneNum;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckVerifyCodeBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id to report it.
    int id;
    // The checks run in field order, so when several views are missing only the first is named.
    // For example, with llCode and tvTime both absent, the block breaks at llCode and the message
    // reports that id.
    missingId: {
      id = R.id.etCodeFour;
      // findChildViewById returns null when no descendant of the root has the id. The declared
      // type comes from an unchecked generic cast, so a view of another class under this id fails
      // with a ClassCastException instead of breaking out.
      MyPasteEditText etCodeFour = ViewBindings.findChildViewById(rootView, id);
      if (etCodeFour == null) {
        break missingId;
      }

      id = R.id.etCodeOne;
      MyPasteEditText etCodeOne = ViewBindings.findChildViewById(rootView, id);
      if (etCodeOne == null) {
        break missingId;
      }

      id = R.id.etCodeThree;
      MyPasteEditText etCodeThree = ViewBindings.findChildViewById(rootView, id);
      if (etCodeThree == null) {
        break missingId;
      }

      id = R.id.etCodeTwo;
      MyPasteEditText etCodeTwo = ViewBindings.findChildViewById(rootView, id);
      if (etCodeTwo == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCode;
      LinearLayout llCode = ViewBindings.findChildViewById(rootView, id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvCodeText;
      TextView tvCodeText = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeText == null) {
        break missingId;
      }

      id = R.id.tvNext;
      AppCompatTextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvPhoneNum;
      TextView tvPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityCheckVerifyCodeBinding((ConstraintLayout) rootView, etCodeFour, etCodeOne,
          etCodeThree, etCodeTwo, ivClose, llCode, topView, tvCodeText, tvNext, tvPhoneNum, tvTime,
          tvTitle);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName turns
    // that integer into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityCheckVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it shape the root's layout params without attaching. It
    // also keeps the returned view the layout root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_check_verify_code, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }
}
