/*
 * Binds item_device_list_group, a ConstraintLayout with a TextView for the group name and an
 * underLine view. inflate always takes a parent and an attach flag; it inflates detached and
 * passes the root to bind, where tvGroupName is checked before underLine.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.device_module.R;

public final class ItemDeviceListGroupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from the view with id tvGroupName; the field is named groupName.
   */
  @NonNull
  public final TextView groupName;

  /**
   * Typed as plain View, so any view class under id underLine satisfies the lookup.
   */
  @NonNull
  public final View underLine;

  public ItemDeviceListGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView groupName, @NonNull View underLine) {
    this.rootView = rootView;
    this.groupName = groupName;
    this.underLine = underLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceListGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_list_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceListGroupBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.tvGroupName;
      TextView groupName = rootView.findViewById(id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.underLine;
      View underLine = rootView.findViewById(id);
      if (underLine == null) {
        break missingId;
      }

      // Reached only when both views exist. Otherwise the exception names tvGroupName if that view
      // is missing, and underLine if not.
      return new ItemDeviceListGroupBinding((ConstraintLayout) rootView, groupName, underLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
