/*
 * Wraps an already inflated view whose ConstraintLayout root contains an ImageView with id
 * iv_empty_data. There is no inflate method, so the caller supplies the view. bind either returns
 * the holder or throws NullPointerException naming iv_empty_data.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class ItemDeviceConnectRecordEmptyDataBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmptyData;

  public ItemDeviceConnectRecordEmptyDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmptyData) {
    this.rootView = rootView;
    this.ivEmptyData = ivEmptyData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceConnectRecordEmptyDataBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_empty_data;
      ImageView ivEmptyData = rootView.findViewById(id);
      if (ivEmptyData == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after the image is found, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-view error.
      return new ItemDeviceConnectRecordEmptyDataBinding((ConstraintLayout) rootView, ivEmptyData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
