/*
 * Binds the views of the fragment_upload_list layout to typed final fields. The two inflate
 * methods build the tree and pass it to bind, and callers with an existing tree can call bind
 * directly. bind looks up the four required children in a fixed order and returns a holder only
 * when all of them are found. A missing child stops the lookups and raises a NullPointerException
 * naming that child's id. getRoot gives the root layout back to the hosting fragment.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class FragmentUploadListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomClearLayout;

  @NonNull
  public final ImageView ivBottomClear;

  @NonNull
  public final RecyclerView rvRecyclerView;

  @NonNull
  public final TextView tvEmpty;

  public FragmentUploadListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomClearLayout, @NonNull ImageView ivBottomClear,
      @NonNull RecyclerView rvRecyclerView, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.bottomClearLayout = bottomClearLayout;
    this.ivBottomClear = ivBottomClear;
    this.rvRecyclerView = rvRecyclerView;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent only so its layout parameters fit that parent. It is
    // attached by hand afterwards, which means a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_upload_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any missing view jump past the return to the error code, with id
    // left at the failed lookup.
    missingId: {
      id = R.id.bottomClearLayout;
      RelativeLayout bottomClearLayout = (RelativeLayout) rootView.findViewById(id);
      if (bottomClearLayout == null) {
        break missingId;
      }

      id = R.id.ivBottomClear;
      ImageView ivBottomClear = (ImageView) rootView.findViewById(id);
      if (ivBottomClear == null) {
        break missingId;
      }

      id = R.id.rvRecyclerView;
      RecyclerView rvRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (rvRecyclerView == null) {
        break missingId;
      }

      // The checks run in this order, so when several views are missing the error names the
      // earliest one, for example bottomClearLayout before tv_empty.
      id = R.id.tv_empty;
      TextView tvEmpty = (TextView) rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentUploadListBinding((ConstraintLayout) rootView, bottomClearLayout,
          ivBottomClear, rvRecyclerView, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the resource name rather than the raw integer, so a failure reads
    // as a readable id instead of a number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
