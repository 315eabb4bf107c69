/*
 * Wraps an already inflated view whose root is a RelativeLayout containing an ImageView with id
 * search_no and a TextView with id sorry. Only bind is offered, so the caller must inflate or find
 * the view first, for example as an include inside another layout.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class EmptyViewTabBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView searchNo;

  @NonNull
  public final TextView sorry;

  public EmptyViewTabBinding(@NonNull RelativeLayout rootView, @NonNull ImageView searchNo,
      @NonNull TextView sorry) {
    this.rootView = rootView;
    this.searchNo = searchNo;
    this.sorry = sorry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewTabBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.search_no;
      ImageView searchNo = rootView.findViewById(id);
      if (searchNo == null) {
        break missingId;
      }

      id = R.id.sorry;
      TextView sorry = rootView.findViewById(id);
      if (sorry == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, and only after
      // both lookups have succeeded.
      return new EmptyViewTabBinding((RelativeLayout) rootView, searchNo, sorry);
    }
    // This line is reached only through a break, so id holds search_no or sorry, whichever lookup
    // failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
