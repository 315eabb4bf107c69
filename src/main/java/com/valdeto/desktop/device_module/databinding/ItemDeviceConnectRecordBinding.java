/*
 * Binds item_device_connect_record: a ConstraintLayout holding the ImageView ivDestHead and four
 * TextViews, tvConnectDuration, tvConnectTime, tvDestName and tvLocalName. inflate requires a
 * parent and an attach flag, then calls bind. bind looks up the five views in a fixed order and
 * builds a holder with final fields only if all are present. The first missing view stops binding
 * with a NullPointerException whose message carries that view's resource name.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class ItemDeviceConnectRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDestHead;

  @NonNull
  public final TextView tvConnectDuration;

  @NonNull
  public final TextView tvConnectTime;

  @NonNull
  public final TextView tvDestName;

  @NonNull
  public final TextView tvLocalName;

  /**
   * Takes the views in the same order as the fields. The four TextView parameters share a type, so
   * swapping two at a call site compiles but binds the wrong views.
   */
  public ItemDeviceConnectRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDestHead, @NonNull TextView tvConnectDuration,
      @NonNull TextView tvConnectTime, @NonNull TextView tvDestName,
      @NonNull TextView tvLocalName) {
    this.rootView = rootView;
    this.ivDestHead = ivDestHead;
    this.tvConnectDuration = tvConnectDuration;
    this.tvConnectTime = tvConnectTime;
    this.tvDestName = tvDestName;
    this.tvLocalName = tvLocalName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceConnectRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_connect_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceConnectRecordBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Lookup order is fixed: ivDestHead, tvConnectDuration, tvConnectTime, tvDestName,
      // tvLocalName. If tvConnectTime and tvLocalName are both absent, only tvConnectTime is
      // reported.
      id = R.id.ivDestHead;
      ImageView ivDestHead = rootView.findViewById(id);
      if (ivDestHead == null) {
        break missingId;
      }

      id = R.id.tvConnectDuration;
      TextView tvConnectDuration = rootView.findViewById(id);
      if (tvConnectDuration == null) {
        break missingId;
      }

      id = R.id.tvConnectTime;
      TextView tvConnectTime = rootView.findViewById(id);
      if (tvConnectTime == null) {
        break missingId;
      }

      id = R.id.tvDestName;
      TextView tvDestName = rootView.findViewById(id);
      if (tvDestName == null) {
        break missingId;
      }

      id = R.id.tvLocalName;
      TextView tvLocalName = rootView.findViewById(id);
      if (tvLocalName == null) {
        break missingId;
      }

      return new ItemDeviceConnectRecordBinding((ConstraintLayout) rootView, ivDestHead,
          tvConnectDuration, tvConnectTime, tvDestName, tvLocalName);
    }
    // Reports the id in package:type/name form, for example ending in id/tvDestName when that view
    // is the first missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
