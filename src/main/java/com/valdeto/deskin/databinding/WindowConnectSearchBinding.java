/*
 * Binds a window layout whose ConstraintLayout root holds a single MyMaxLimitRecyclerView. Bind
 * looks that view up and throws, naming the ID, when it is absent.
 */
package com.valdeto.deskin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.deskin.R;
import com.valdeto.desktop.common_module.base_view.MyMaxLimitRecyclerView;

public final class WindowConnectSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up under R.id.rvConnectSearch, so the field name does not match the layout ID a
   * maintainer would search for.
   */
  @NonNull
  public final MyMaxLimitRecyclerView connectSearchList;

  public WindowConnectSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyMaxLimitRecyclerView connectSearchList) {
    this.rootView = rootView;
    this.connectSearchList = connectSearchList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowConnectSearchBinding bind(@NonNull View rootView) {
    // Set before the lookup so the throw below can name the ID if the list is missing.
    int id;
    missingId: {
      id = R.id.rvConnectSearch;
      MyMaxLimitRecyclerView connectSearchList = (MyMaxLimitRecyclerView) rootView.findViewById(id);
      if (connectSearchList == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a different root type throws ClassCastException here.
      return new WindowConnectSearchBinding((ConstraintLayout) rootView, connectSearchList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
