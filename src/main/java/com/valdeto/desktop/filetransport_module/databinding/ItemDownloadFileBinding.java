/*
 * Binds one item_download_file row: a checkbox, an icon, three text views and the root layout,
 * which is also exposed as itemLayout. inflate builds the tree and passes it to bind, or callers
 * bind an existing tree. bind checks the five looked-up views in order and returns a holder only
 * if all exist. At the first missing view it throws a NullPointerException naming that view's id.
 */
package com.valdeto.desktop.filetransport_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.filetransport_module.R;

public final class ItemDownloadFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox ckDownload;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final ImageView ivPluin;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvFileTime;

  @NonNull
  public final TextView tvPluinName;

  public ItemDownloadFileBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox ckDownload,
      @NonNull ConstraintLayout itemLayout, @NonNull ImageView ivPluin,
      @NonNull TextView tvFileSize, @NonNull TextView tvFileTime, @NonNull TextView tvPluinName) {
    this.rootView = rootView;
    this.ckDownload = ckDownload;
    this.itemLayout = itemLayout;
    this.ivPluin = ivPluin;
    this.tvFileSize = tvFileSize;
    this.tvFileTime = tvFileTime;
    this.tvPluinName = tvPluinName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false yields layout parameters suited to the parent without attaching,
    // and attaching happens below only when asked. A null parent with attachToParent true
    // therefore throws at addView.
    View root = inflater.inflate(R.layout.item_download_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadFileBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the view that was missing.
    missingId: {
      id = R.id.ck_download;
      CheckBox ckDownload = (CheckBox) rootView.findViewById(id);
      if (ckDownload == null) {
        break missingId;
      }

      // The root view itself doubles as the item layout.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      // This cast happens before any further lookup, so a root that is not a ConstraintLayout
      // fails with ClassCastException before the remaining ids are checked.
      id = R.id.iv_pluin;
      ImageView ivPluin = (ImageView) rootView.findViewById(id);
      if (ivPluin == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = (TextView) rootView.findViewById(id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_file_time;
      TextView tvFileTime = (TextView) rootView.findViewById(id);
      if (tvFileTime == null) {
        break missingId;
      }

      id = R.id.tv_pluin_name;
      TextView tvPluinName = (TextView) rootView.findViewById(id);
      if (tvPluinName == null) {
        break missingId;
      }

      // itemLayout and rootView refer to the same object, so changes made through either field
      // affect the same view.
      return new ItemDownloadFileBinding((ConstraintLayout) rootView, ckDownload, itemLayout,
          ivPluin, tvFileSize, tvFileTime, tvPluinName);
    }
    // For example, if tv_file_time is missing, the lookups stop there and the message names
    // tv_file_time, even if tv_pluin_name is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
