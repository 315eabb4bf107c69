/*
 * Binds the activity_cancel_account_verify_code layout, whose root is a ConstraintLayout, to typed
 * references for btLogin, six EditText fields, seven linear layouts, five text views and six plain
 * View lines. The inflate overloads create the tree and give its root to bind. bind finds all
 * twenty-five children by id before the constructor runs, so a finished object has no null field,
 * and a missing child ends bind with an exception that names it. Fields, constructor parameters
 * and lookups all follow alphabetical name order, not the order of the number words in the names.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

public final class ActivityCancelAccountVerifyCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btLogin;

  /**
   * Sorted by name, the code fields run Five, Four, One, Six, Three, Two. Code that walks them in
   * declaration order gets that sequence, not One to Six.
   */
  @NonNull
  public final EditText etCodeFive;

  @NonNull
  public final EditText etCodeFour;

  @NonNull
  public final EditText etCodeOne;

  @NonNull
  public final EditText etCodeSix;

  @NonNull
  public final EditText etCodeThree;

  @NonNull
  public final EditText etCodeTwo;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final LinearLayout llFive;

  @NonNull
  public final LinearLayout llFour;

  @NonNull
  public final LinearLayout llOne;

  @NonNull
  public final LinearLayout llSix;

  @NonNull
  public final LinearLayout llThree;

  @NonNull
  public final LinearLayout llTwo;

  @NonNull
  public final TextView tvCodeText;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvTime;

  /**
   * These six are typed only as View, so any view class can sit under their ids; these lookups
   * cannot fail a cast, they can only be absent.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLine2;

  @NonNull
  public final View viewLine3;

  @NonNull
  public final View viewLine4;

  @NonNull
  public final View viewLine5;

  @NonNull
  public final View viewLine6;

  /**
   * Parameters follow the same alphabetical order as the fields: the first EditText slot is
   * etCodeFive and the fourth is etCodeOne. All six share the EditText type, so a direct call that
   * passes the boxes in One-to-Six order swaps them with no compile error.
   */
  public ActivityCancelAccountVerifyCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btLogin, @NonNull EditText etCodeFive, @NonNull EditText etCodeFour,
      @NonNull EditText etCodeOne, @NonNull EditText etCodeSix, @NonNull EditText etCodeThree,
      @NonNull EditText etCodeTwo, @NonNull LinearLayout llCode, @NonNull LinearLayout llFive,
      @NonNull LinearLayout llFour, @NonNull LinearLayout llOne, @NonNull LinearLayout llSix,
      @NonNull LinearLayout llThree, @NonNull LinearLayout llTwo, @NonNull TextView tvCodeText,
      @NonNull TextView tvGetCode, @NonNull TextView tvHead, @NonNull TextView tvPhoneNum,
      @NonNull TextView tvTime, @NonNull View viewLine, @NonNull View viewLine2,
      @NonNull View viewLine3, @NonNull View viewLine4, @NonNull View viewLine5,
      @NonNull View viewLine6) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.etCodeFive = etCodeFive;
    this.etCodeFour = etCodeFour;
    this.etCodeOne = etCodeOne;
    this.etCodeSix = etCodeSix;
    this.etCodeThree = etCodeThree;
    this.etCodeTwo = etCodeTwo;
    this.llCode = llCode;
    this.llFive = llFive;
    this.llFour = llFour;
    this.llOne = llOne;
    this.llSix = llSix;
    this.llThree = llThree;
    this.llTwo = llTwo;
    this.tvCodeText = tvCodeText;
    this.tvGetCode = tvGetCode;
    this.tvHead = tvHead;
    this.tvPhoneNum = tvPhoneNum;
    this.tvTime = tvTime;
    this.viewLine = viewLine;
    this.viewLine2 = viewLine2;
    this.viewLine3 = viewLine3;
    this.viewLine4 = viewLine4;
    this.viewLine5 = viewLine5;
    this.viewLine6 = viewLine6;
  }

  /**
   * Returns the stored root as a ConstraintLayout, the same object that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root-level layout attributes are not applied and the view comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own, so the returned view is the layout root, not the
    // parent; the parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_cancel_account_verify_code, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's subtree for each id in the listed order and stops at the first one it
   * cannot find. If rootView is not a ConstraintLayout, the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityCancelAccountVerifyCodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept, so the error can name it.
    int id;
    missingId: {
      id = R.id.btLogin;
      Button btLogin = rootView.findViewById(id);
      if (btLogin == null) {
        break missingId;
      }

      // The code boxes are checked Five, Four, One, Six, Three, Two, so if etCodeOne and
      // etCodeFive are both absent, the break happens at etCodeFive and that id is reported.
      id = R.id.etCodeFive;
      EditText etCodeFive = rootView.findViewById(id);
      if (etCodeFive == null) {
        break missingId;
      }

      id = R.id.etCodeFour;
      EditText etCodeFour = rootView.findViewById(id);
      if (etCodeFour == null) {
        break missingId;
      }

      id = R.id.etCodeOne;
      EditText etCodeOne = rootView.findViewById(id);
      if (etCodeOne == null) {
        break missingId;
      }

      id = R.id.etCodeSix;
      EditText etCodeSix = rootView.findViewById(id);
      if (etCodeSix == null) {
        break missingId;
      }

      id = R.id.etCodeThree;
      EditText etCodeThree = rootView.findViewById(id);
      if (etCodeThree == null) {
        break missingId;
      }

      id = R.id.etCodeTwo;
      EditText etCodeTwo = rootView.findViewById(id);
      if (etCodeTwo == null) {
        break missingId;
      }

      id = R.id.llCode;
      LinearLayout llCode = rootView.findViewById(id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.llFive;
      LinearLayout llFive = rootView.findViewById(id);
      if (llFive == null) {
        break missingId;
      }

      id = R.id.llFour;
      LinearLayout llFour = rootView.findViewById(id);
      if (llFour == null) {
        break missingId;
      }

      id = R.id.llOne;
      LinearLayout llOne = rootView.findViewById(id);
      if (llOne == null) {
        break missingId;
      }

      id = R.id.llSix;
      LinearLayout llSix = rootView.findViewById(id);
      if (llSix == null) {
        break missingId;
      }

      id = R.id.llThree;
      LinearLayout llThree = rootView.findViewById(id);
      if (llThree == null) {
        break missingId;
      }

      id = R.id.llTwo;
      LinearLayout llTwo = rootView.findViewById(id);
      if (llTwo == null) {
        break missingId;
      }

      id = R.id.tvCodeText;
      TextView tvCodeText = rootView.findViewById(id);
      if (tvCodeText == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView tvGetCode = rootView.findViewById(id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tvHead;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tvPhoneNum;
      TextView tvPhoneNum = rootView.findViewById(id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLine2;
      View viewLine2 = rootView.findViewById(id);
      if (viewLine2 == null) {
        break missingId;
      }

      id = R.id.viewLine3;
      View viewLine3 = rootView.findViewById(id);
      if (viewLine3 == null) {
        break missingId;
      }

      // If viewLine4 alone is missing, the twenty-two lookups before it succeed and control breaks
      // here, so the message ends in id/viewLine4.
      id = R.id.viewLine4;
      View viewLine4 = rootView.findViewById(id);
      if (viewLine4 == null) {
        break missingId;
      }

      id = R.id.viewLine5;
      View viewLine5 = rootView.findViewById(id);
      if (viewLine5 == null) {
        break missingId;
      }

      id = R.id.viewLine6;
      View viewLine6 = rootView.findViewById(id);
      if (viewLine6 == null) {
        break missingId;
      }

      return new ActivityCancelAccountVerifyCodeBinding((ConstraintLayout) rootView, btLogin,
          etCodeFive, etCodeFour, etCodeOne, etCodeSix, etCodeThree, etCodeTwo, llCode, llFive,
          llFour, llOne, llSix, llThree, llTwo, tvCodeText, tvGetCode, tvHead, tvPhoneNum, tvTime,
          viewLine, viewLine2, viewLine3, viewLine4, viewLine5, viewLine6);
    }
    // Only a break reaches this line, and getResourceName converts the kept id to its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the rule that no binding exists with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
