/*
 * Binds the cancel-account confirmation layout to typed fields, with a ScrollView as its root.
 * inflate builds the tree from activity_cancel_account_confirm and passes the root to bind, which
 * looks up four child views by id and stores them with the root. A missing child stops binding
 * with a NullPointerException naming the first missing id; a root that is not a ScrollView fails
 * the cast.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

public final class ActivityCancelAccountConfirmBinding implements ViewBinding {
  /**
   * The root is a ScrollView here, so getRoot returns a ScrollView rather than a ConstraintLayout.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView btnKnown;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final CheckBox cbCancelAccount;

  @NonNull
  public final LinearLayout llAgree;

  public ActivityCancelAccountConfirmBinding(@NonNull ScrollView rootView,
      @NonNull TextView btnKnown, @NonNull TextView btnNext, @NonNull CheckBox cbCancelAccount,
      @NonNull LinearLayout llAgree) {
    this.rootView = rootView;
    this.btnKnown = btnKnown;
    this.btnNext = btnNext;
    this.cbCancelAccount = cbCancelAccount;
    this.llAgree = llAgree;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelAccountConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelAccountConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens in the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cancel_account_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelAccountConfirmBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_known;
      TextView btnKnown = rootView.findViewById(id);
      if (btnKnown == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cb_cancel_account;
      CheckBox cbCancelAccount = rootView.findViewById(id);
      if (cbCancelAccount == null) {
        break missingId;
      }

      id = R.id.ll_agree;
      LinearLayout llAgree = rootView.findViewById(id);
      if (llAgree == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the layout's root to be a
      // ScrollView.
      return new ActivityCancelAccountConfirmBinding((ScrollView) rootView, btnKnown, btnNext,
          cbCancelAccount, llAgree);
    }
    // id still holds the value of the failed lookup, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
