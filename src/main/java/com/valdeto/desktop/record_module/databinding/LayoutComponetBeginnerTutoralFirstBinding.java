/*
 * Binds the first beginner-tutorial layout and holds its next button, container and two text views
 * as final fields. Either inflate overload loads layout_componet_beginner_tutoral_first and hands
 * the root to bind. bind looks up the four children in declaration order and builds the binding
 * only when all are present; otherwise it throws a NullPointerException naming the first absent
 * id. The root itself must be a ConstraintLayout, because bind casts it.
 */
package com.valdeto.desktop.record_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.record_module.R;

public final class LayoutComponetBeginnerTutoralFirstBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnBeginnerFirstNext;

  @NonNull
  public final ConstraintLayout clBeginnerFirstContainer;

  @NonNull
  public final TextView tvBeginnerFirstContent;

  @NonNull
  public final TextView tvBeginnerFirstTitle;

  public LayoutComponetBeginnerTutoralFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBeginnerFirstNext, @NonNull ConstraintLayout clBeginnerFirstContainer,
      @NonNull TextView tvBeginnerFirstContent, @NonNull TextView tvBeginnerFirstTitle) {
    this.rootView = rootView;
    this.btnBeginnerFirstNext = btnBeginnerFirstNext;
    this.clBeginnerFirstContainer = clBeginnerFirstContainer;
    this.tvBeginnerFirstContent = tvBeginnerFirstContent;
    this.tvBeginnerFirstTitle = tvBeginnerFirstTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralFirstBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This form passes no parent, so the root gets no layout params from a parent and is not added
    // to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but attaching by hand keeps inflate returning the layout root instead of
    // the parent, and bind must receive that root.
    View root = inflater.inflate(R.layout.layout_componet_beginner_tutoral_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComponetBeginnerTutoralFirstBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Breaking here skips the constructor call, and id then holds the id whose lookup returned
    // null. For example, it is R.id.tvBeginnerFirstContent if only that text view is absent.
    missingId: {
      id = R.id.btnBeginnerFirstNext;
      Button btnBeginnerFirstNext = rootView.findViewById(id);
      if (btnBeginnerFirstNext == null) {
        break missingId;
      }

      id = R.id.clBeginnerFirstContainer;
      ConstraintLayout clBeginnerFirstContainer = rootView.findViewById(id);
      if (clBeginnerFirstContainer == null) {
        break missingId;
      }

      id = R.id.tvBeginnerFirstContent;
      TextView tvBeginnerFirstContent = rootView.findViewById(id);
      if (tvBeginnerFirstContent == null) {
        break missingId;
      }

      id = R.id.tvBeginnerFirstTitle;
      TextView tvBeginnerFirstTitle = rootView.findViewById(id);
      if (tvBeginnerFirstTitle == null) {
        break missingId;
      }

      return new LayoutComponetBeginnerTutoralFirstBinding((ConstraintLayout) rootView,
          btnBeginnerFirstNext, clBeginnerFirstContainer, tvBeginnerFirstContent,
          tvBeginnerFirstTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
