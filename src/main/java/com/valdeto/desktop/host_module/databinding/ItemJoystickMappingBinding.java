/*
 * Gives typed access to the item_joystick_mapping layout: a button, a divider view and a name text
 * view under a ConstraintLayout root. inflate builds the tree, adds it to parent when asked, and
 * hands the root to bind. bind looks the three children up in order and throws, naming the first
 * one missing.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class ItemJoystickMappingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button mappingButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView joystickNameText;

  public ItemJoystickMappingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button mappingButton, @NonNull View divider,
      @NonNull TextView joystickNameText) {
    this.rootView = rootView;
    this.mappingButton = mappingButton;
    this.divider = divider;
    this.joystickNameText = joystickNameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJoystickMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout's own root. parent only supplies
    // LayoutParams and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_joystick_mapping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJoystickMappingBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.btnMapping;
      Button mappingButton = rootView.findViewById(id);
      if (mappingButton == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvJoystickName;
      TextView joystickNameText = rootView.findViewById(id);
      if (joystickNameText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new ItemJoystickMappingBinding((ConstraintLayout) rootView, mappingButton,
          divider, joystickNameText);
    }
    // Example: with btnMapping present but line absent, id holds R.id.line, and the message ends
    // with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
