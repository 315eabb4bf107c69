/*
 * Binds the third beginner-tutorial layout: its OK button, container, triangle image and content
 * text view. Both inflate overloads load layout_componet_beginner_tutoral_third and route the root
 * through bind. bind checks the four children in a fixed order and throws a NullPointerException
 * naming the first missing id, so a returned binding always has every field set. The root must be
 * a ConstraintLayout, as bind casts it.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

public final class LayoutComponetBeginnerTutoralThirdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBeginnerThirdOk;

  @NonNull
  public final ConstraintLayout clBeginnerThirdContainer;

  @NonNull
  public final ImageView triangleUpView;

  @NonNull
  public final TextView tvBeginnerSecondContent;

  public LayoutComponetBeginnerTutoralThirdBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBeginnerThirdOk, @NonNull ConstraintLayout clBeginnerThirdContainer,
      @NonNull ImageView triangleUpView, @NonNull TextView tvBeginnerSecondContent) {
    this.rootView = rootView;
    this.btnBeginnerThirdOk = btnBeginnerThirdOk;
    this.clBeginnerThirdContainer = clBeginnerThirdContainer;
    this.triangleUpView = triangleUpView;
    this.tvBeginnerSecondContent = tvBeginnerSecondContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralThirdBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so nothing is added to a view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating with false keeps root as the layout's own root, which bind
    // requires; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_componet_beginner_tutoral_third, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralThirdBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Each null result breaks out with id set to the id just tried, for example
    // R.id.btnBeginnerThirdOk if the button is absent, and only that first gap is reported.
    missingId: {
      id = R.id.btnBeginnerThirdOk;
      Button btnBeginnerThirdOk = rootView.findViewById(id);
      if (btnBeginnerThirdOk == null) {
        break missingId;
      }

      id = R.id.clBeginnerThirdContainer;
      ConstraintLayout clBeginnerThirdContainer = rootView.findViewById(id);
      if (clBeginnerThirdContainer == null) {
        break missingId;
      }

      id = R.id.triangleUpView;
      ImageView triangleUpView = rootView.findViewById(id);
      if (triangleUpView == null) {
        break missingId;
      }

      // findViewById searches only this root's subtree, so this id is resolved inside the third
      // layout regardless of where else it is used.
      id = R.id.tvBeginnerSecondContent;
      TextView tvBeginnerSecondContent = rootView.findViewById(id);
      if (tvBeginnerSecondContent == null) {
        break missingId;
      }

      return new LayoutComponetBeginnerTutoralThirdBinding((ConstraintLayout) rootView,
          btnBeginnerThirdOk, clBeginnerThirdContainer, triangleUpView, tvBeginnerSecondContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
