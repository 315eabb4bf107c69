/*
 * Binds an already inflated tree whose ConstraintLayout root holds a RecyclerView with id
 * sortRecyclerView. There is no inflate method, so callers must inflate the tree themselves and
 * pass its root to bind.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class LayoutFileSortBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView sortRecyclerView;

  public LayoutFileSortBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView sortRecyclerView) {
    this.rootView = rootView;
    this.sortRecyclerView = sortRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so any failure reports sortRecyclerView's resource name through
      // the NullPointerException below.
      id = R.id.sortRecyclerView;
      RecyclerView sortRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (sortRecyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutFileSortBinding((ConstraintLayout) rootView, sortRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
