/*
 * Holds typed references to the views of the dialog_device_list_limit layout: an upgrade button, a
 * close image, a top image and a title text under a ConstraintLayout root. Both inflate overloads
 * create the layout and hand it to bind, which finds each child by id once so callers read fields
 * instead of repeating lookups. bind can also wrap a view that was inflated elsewhere.
 */
package com.valdeto.desktop.product_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.product_module.R;

public final class DialogDeviceListLimitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button btnUpgrade;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final TextView tvTitle;

  public DialogDeviceListLimitBinding(@NonNull ConstraintLayout root, @NonNull Button btnUpgrade,
      @NonNull ImageView ivClose, @NonNull ImageView ivTopBg, @NonNull TextView tvTitle) {
    this.root = root;
    this.btnUpgrade = btnUpgrade;
    this.ivClose = ivClose;
    this.ivTopBg = ivTopBg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDeviceListLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceListLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters and the
    // returned view is the layout's own root, which bind needs for its cast.
    View root = inflater.inflate(R.layout.dialog_device_list_limit, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceListLimitBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnUpgrade;
      Button btnUpgrade = rootView.findViewById(id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTopBg;
      ImageView ivTopBg = rootView.findViewById(id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, and it throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new DialogDeviceListLimitBinding((ConstraintLayout) rootView, btnUpgrade, ivClose,
          ivTopBg, tvTitle);
    }
    // getResourceName gives a "package:id/entry" string, so a missing close icon is reported with
    // a name ending in id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
