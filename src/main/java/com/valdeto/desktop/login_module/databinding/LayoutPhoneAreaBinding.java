/*
 * Binds a view tree whose root is a ShapeConstraintLayout containing one RecyclerView; bind finds
 * the list under R.id.recyclerview or throws a NullPointerException naming that id.
 */
package com.valdeto.desktop.login_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.login_module.R;

public final class LayoutPhoneAreaBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public LayoutPhoneAreaBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhoneAreaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerview;
      // The field is named recyclerView while the resource id is lowercase recyclerview; renaming
      // either side must keep this lookup in step.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a ShapeConstraintLayout, otherwise this cast throws ClassCastException.
      return new LayoutPhoneAreaBinding((ShapeConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
