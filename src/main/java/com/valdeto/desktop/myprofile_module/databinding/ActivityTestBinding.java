/*
 * Holds typed references to the three buttons of the activity_test layout, whose root must be a
 * ConstraintLayout. Both inflate overloads end in bind, which looks the buttons up by id in the
 * order login, logout, profile and throws naming the first one that is absent.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.myprofile_module.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnDoLogin;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnProfile;

  public ActivityTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDoLogin,
      @NonNull Button btnLogout, @NonNull Button btnProfile) {
    this.rootView = rootView;
    this.btnDoLogin = btnDoLogin;
    this.btnLogout = btnLogout;
    this.btnProfile = btnProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, addView does it, so the returned
    // root is always the layout's own root.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // For example, with btn_logout removed from the layout, btn_doLogin is found, id is then set
    // to R.id.btn_logout, that lookup returns null, and the message names btn_logout; btn_profile
    // is never searched for.
    missingId: {
      id = R.id.btn_doLogin;
      Button btnDoLogin = rootView.findViewById(id);
      if (btnDoLogin == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_profile;
      Button btnProfile = rootView.findViewById(id);
      if (btnProfile == null) {
        break missingId;
      }

      return new ActivityTestBinding((ConstraintLayout) rootView, btnDoLogin, btnLogout,
          btnProfile);
    }
    // id still holds the value of the lookup that failed, and getResourceName converts it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
