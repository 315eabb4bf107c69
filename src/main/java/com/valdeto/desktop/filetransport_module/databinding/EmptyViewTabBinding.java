/*
 * Binds the empty-state layout, a RelativeLayout with an ImageView and a TextView. It has no
 * inflate methods, so a parent binding such as ActivityTrainsportUploadBinding finds the included
 * view and passes it to bind.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class EmptyViewTabBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView searchNo;

  @NonNull
  public final TextView sorry;

  /**
   * Stores the views as given; bind is what ensures they are non-null.
   */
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

  /**
   * Checks search_no before sorry, so if both are absent the error names search_no; the root must
   * be a RelativeLayout for the cast in the return.
   */
  @NonNull
  public static EmptyViewTabBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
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

      return new EmptyViewTabBinding((RelativeLayout) rootView, searchNo, sorry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
