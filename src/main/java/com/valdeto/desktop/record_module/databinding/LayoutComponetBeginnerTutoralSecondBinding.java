/*
 * Binds the second beginner-tutorial layout: a next button, a container, an upward triangle image
 * and a content text view. inflate loads layout_componet_beginner_tutoral_second, optionally
 * attaches it, then calls bind. bind finds each child by id in a fixed order and returns a binding
 * only when none is missing; otherwise it throws with the resource name of the first missing id. A
 * root that is not a ConstraintLayout fails at the cast in bind.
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

public final class LayoutComponetBeginnerTutoralSecondBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBeginnerSecondNext;

  @NonNull
  public final ConstraintLayout clBeginnerSecondContainer;

  @NonNull
  public final ImageView triangleUpView;

  @NonNull
  public final TextView tvBeginnerSecondContent;

  public LayoutComponetBeginnerTutoralSecondBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBeginnerSecondNext,
      @NonNull ConstraintLayout clBeginnerSecondContainer, @NonNull ImageView triangleUpView,
      @NonNull TextView tvBeginnerSecondContent) {
    this.rootView = rootView;
    this.btnBeginnerSecondNext = btnBeginnerSecondNext;
    this.clBeginnerSecondContainer = clBeginnerSecondContainer;
    this.triangleUpView = triangleUpView;
    this.tvBeginnerSecondContent = tvBeginnerSecondContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralSecondBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching. The returned binding's root stands
    // alone until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralSecondBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here because, with true, inflate would return the parent and bind would
    // search the wrong view; the parent is still used for layout params.
    View root = inflater.inflate(R.layout.layout_componet_beginner_tutoral_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralSecondBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run button, container, triangle, text. The first null leaves id at that view's id,
    // for example R.id.triangleUpView, and jumps to the exception below.
    missingId: {
      id = R.id.btnBeginnerSecondNext;
      Button btnBeginnerSecondNext = rootView.findViewById(id);
      if (btnBeginnerSecondNext == null) {
        break missingId;
      }

      id = R.id.clBeginnerSecondContainer;
      ConstraintLayout clBeginnerSecondContainer = rootView.findViewById(id);
      if (clBeginnerSecondContainer == null) {
        break missingId;
      }

      id = R.id.triangleUpView;
      ImageView triangleUpView = rootView.findViewById(id);
      if (triangleUpView == null) {
        break missingId;
      }

      id = R.id.tvBeginnerSecondContent;
      TextView tvBeginnerSecondContent = rootView.findViewById(id);
      if (tvBeginnerSecondContent == null) {
        break missingId;
      }

      return new LayoutComponetBeginnerTutoralSecondBinding((ConstraintLayout) rootView,
          btnBeginnerSecondNext, clBeginnerSecondContainer, triangleUpView, tvBeginnerSecondContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
