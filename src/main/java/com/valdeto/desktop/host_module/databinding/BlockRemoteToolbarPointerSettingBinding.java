/*
 * Holds typed references to the views of the pointer-setting toolbar block, built from a view tree
 * that is already inflated. The static bind looks up each of the nine required children by
 * resource ID and stops at the first one it cannot find. If all are found, it passes them and the
 * root to the constructor. getRoot hands back that root.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class BlockRemoteToolbarPointerSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbDirectorBarSwitchDevice;

  @NonNull
  public final CheckBox cbVirtualMouseSwitchDevice;

  @NonNull
  public final ConstraintLayout clDirectionBar;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView tvGestureGuideTittle;

  @NonNull
  public final TextView tvPointerModeDirectorBarTittle;

  @NonNull
  public final TextView tvPointerModeMouseTittle;

  public BlockRemoteToolbarPointerSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbDirectorBarSwitchDevice, @NonNull CheckBox cbVirtualMouseSwitchDevice,
      @NonNull ConstraintLayout clDirectionBar, @NonNull ImageView iconBack, @NonNull View line1,
      @NonNull View line2, @NonNull TextView tvGestureGuideTittle,
      @NonNull TextView tvPointerModeDirectorBarTittle,
      @NonNull TextView tvPointerModeMouseTittle) {
    this.rootView = rootView;
    this.cbDirectorBarSwitchDevice = cbDirectorBarSwitchDevice;
    this.cbVirtualMouseSwitchDevice = cbVirtualMouseSwitchDevice;
    this.clDirectionBar = clDirectionBar;
    this.iconBack = iconBack;
    this.line1 = line1;
    this.line2 = line2;
    this.tvGestureGuideTittle = tvGestureGuideTittle;
    this.tvPointerModeDirectorBarTittle = tvPointerModeDirectorBarTittle;
    this.tvPointerModeMouseTittle = tvPointerModeMouseTittle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRemoteToolbarPointerSettingBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. When a lookup fails, the break leaves it at that ID, which is
    // how the error path names the absent view.
    int id;
    // Each break jumps past the return to the error path, so leaving this block normally always
    // means a view was missing.
    missingId: {
      id = R.id.cbDirectorBarSwitchDevice;
      // findViewById searches rootView and its descendants. A null result means no view in that
      // tree carries the ID.
      CheckBox cbDirectorBarSwitchDevice = rootView.findViewById(id);
      if (cbDirectorBarSwitchDevice == null) {
        break missingId;
      }

      id = R.id.cbVirtualMouseSwitchDevice;
      CheckBox cbVirtualMouseSwitchDevice = rootView.findViewById(id);
      if (cbVirtualMouseSwitchDevice == null) {
        break missingId;
      }

      id = R.id.clDirectionBar;
      ConstraintLayout clDirectionBar = rootView.findViewById(id);
      if (clDirectionBar == null) {
        break missingId;
      }

      // The lookup uses the icon_back resource ID, not an ID spelled like the field iconBack.
      id = R.id.icon_back;
      ImageView iconBack = rootView.findViewById(id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.tvGestureGuideTittle;
      TextView tvGestureGuideTittle = rootView.findViewById(id);
      if (tvGestureGuideTittle == null) {
        break missingId;
      }

      id = R.id.tvPointerModeDirectorBarTittle;
      TextView tvPointerModeDirectorBarTittle = rootView.findViewById(id);
      if (tvPointerModeDirectorBarTittle == null) {
        break missingId;
      }

      id = R.id.tvPointerModeMouseTittle;
      TextView tvPointerModeMouseTittle = rootView.findViewById(id);
      if (tvPointerModeMouseTittle == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a ConstraintLayout itself. Any other view type
      // throws ClassCastException here, even when every child was found.
      return new BlockRemoteToolbarPointerSettingBinding((ConstraintLayout) rootView,
          cbDirectorBarSwitchDevice, cbVirtualMouseSwitchDevice, clDirectionBar, iconBack, line1,
          line2, tvGestureGuideTittle, tvPointerModeDirectorBarTittle, tvPointerModeMouseTittle);
    }
    // Example: if only cbVirtualMouseSwitchDevice is absent, the second break fires with id set to
    // R.id.cbVirtualMouseSwitchDevice, and the message carries that entry's resource name. Only
    // the first missing view is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
