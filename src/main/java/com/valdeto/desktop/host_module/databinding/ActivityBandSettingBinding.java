/*
 * Gives typed access to the inflated activity_band_setting layout: its RecyclerView and the
 * included title bar. Inflate hands the layout root to bind, which finds each required child by id
 * in a fixed order and builds the instance. The first missing child ends in a NullPointerException
 * that names its id.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.host_module.R;

public final class ActivityBandSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBandwidthLimit;

  @NonNull
  public final BlockNewTitlebarBinding toolbarHeadLayout;

  public ActivityBandSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBandwidthLimit,
      @NonNull BlockNewTitlebarBinding toolbarHeadLayout) {
    this.rootView = rootView;
    this.rvBandwidthLimit = rvBandwidthLimit;
    this.toolbarHeadLayout = toolbarHeadLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBandSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBandSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given, so the result is the layout root and not the
    // parent. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_band_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBandSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rv_bandwidth_limit;
      RecyclerView rvBandwidthLimit = rootView.findViewById(id);
      if (rvBandwidthLimit == null) {
        break missingId;
      }

      id = R.id.toolbar_band_setting_head_layout;
      View toolbarHeadLayout = rootView.findViewById(id);
      if (toolbarHeadLayout == null) {
        break missingId;
      }
      // The included title bar is wrapped in its own binding rather than kept as a bare View.
      BlockNewTitlebarBinding binding_toolbarHeadLayout = BlockNewTitlebarBinding.bind(toolbarHeadLayout);

      return new ActivityBandSettingBinding((LinearLayout) rootView, rvBandwidthLimit,
          binding_toolbarHeadLayout);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
