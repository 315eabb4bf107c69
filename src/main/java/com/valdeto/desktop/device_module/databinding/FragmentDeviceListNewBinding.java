/*
 * Builds the holder for fragment_device_list_new: an AppBarLayout, a plain topLayout view and
 * three included sections, each wrapped in its own binding. bind walks the ids in a fixed order.
 * For each include, it calls the child binding's bind as soon as the view is found, so the child
 * checks its own views before the next id here is looked up. The first absent view anywhere in
 * that walk aborts with NullPointerException, and no partial holder is returned.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.valdeto.desktop.device_module.R;

public final class FragmentDeviceListNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LayoutItemDeviceMainDeviceListBinding deviceListLayout;

  @NonNull
  public final LayoutItemDeviceMainSearchBinding searchLayout;

  /**
   * Kept as a bare View. No child binding is built for it, so bind only checks that it is present.
   */
  @NonNull
  public final View topLayout;

  @NonNull
  public final LayoutItemDeviceMainUserBinding userInfoLayout;

  public FragmentDeviceListNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar,
      @NonNull LayoutItemDeviceMainDeviceListBinding deviceListLayout,
      @NonNull LayoutItemDeviceMainSearchBinding searchLayout, @NonNull View topLayout,
      @NonNull LayoutItemDeviceMainUserBinding userInfoLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.deviceListLayout = deviceListLayout;
    this.searchLayout = searchLayout;
    this.topLayout = topLayout;
    this.userInfoLayout = userInfoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_list_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceListNewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.deviceListLayout;
      View deviceListLayout = rootView.findViewById(id);
      if (deviceListLayout == null) {
        break missingId;
      }
      // The child bind runs before searchLayout is looked up. An error from inside this include,
      // naming the child's id, therefore wins over a missing searchLayout or userInfoLayout.
      LayoutItemDeviceMainDeviceListBinding binding_deviceListLayout = LayoutItemDeviceMainDeviceListBinding.bind(deviceListLayout);

      id = R.id.searchLayout;
      View searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }
      LayoutItemDeviceMainSearchBinding binding_searchLayout = LayoutItemDeviceMainSearchBinding.bind(searchLayout);

      id = R.id.topLayout;
      View topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.userInfoLayout;
      View userInfoLayout = rootView.findViewById(id);
      if (userInfoLayout == null) {
        break missingId;
      }
      LayoutItemDeviceMainUserBinding binding_userInfoLayout = LayoutItemDeviceMainUserBinding.bind(userInfoLayout);

      // The parts are passed in field order. The root is cast to ConstraintLayout, which throws
      // ClassCastException if the layout root is another type.
      return new FragmentDeviceListNewBinding((ConstraintLayout) rootView, appBar,
          binding_deviceListLayout, binding_searchLayout, topLayout, binding_userInfoLayout);
    }
    // Example: if appBar exists but deviceListLayout is missing, id still holds
    // R.id.deviceListLayout, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
