/*
 * Holds typed references to the touch-setting toolbar block: eleven child views, including a
 * TickSeekBar from the common module and a CheckBox, plus the ConstraintLayout root. bind finds
 * each child by ID, aborts with a NullPointerException naming the first absent one, and otherwise
 * builds the instance. getRoot returns that root.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar;
import com.valdeto.desktop.host_module.R;

public final class BlockRemoteToolbarTouchSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMouseSizeAdjust;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  /**
   * A TickSeekBar from the common module rather than a platform widget. The layout view under
   * mouse_bs_seekbar must be that class or a subclass.
   */
  @NonNull
  public final TickSeekBar mouseBsSeekbar;

  @NonNull
  public final CheckBox switchDevice;

  @NonNull
  public final TextView tvGestureGuideTittle;

  @NonNull
  public final TextView tvMouseBig;

  @NonNull
  public final TextView tvMouseBs;

  @NonNull
  public final TextView tvMouseSmall;

  @NonNull
  public final TextView tvTouchModeMouseTittle;

  /**
   * Assigns the twelve references unchanged. Parameter order must match the call in bind, since
   * several share the View or TextView type and a swap would compile unnoticed.
   */
  public BlockRemoteToolbarTouchSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMouseSizeAdjust, @NonNull ImageView iconBack,
      @NonNull View line1, @NonNull View line2, @NonNull TickSeekBar mouseBsSeekbar,
      @NonNull CheckBox switchDevice, @NonNull TextView tvGestureGuideTittle,
      @NonNull TextView tvMouseBig, @NonNull TextView tvMouseBs, @NonNull TextView tvMouseSmall,
      @NonNull TextView tvTouchModeMouseTittle) {
    this.rootView = rootView;
    this.clMouseSizeAdjust = clMouseSizeAdjust;
    this.iconBack = iconBack;
    this.line1 = line1;
    this.line2 = line2;
    this.mouseBsSeekbar = mouseBsSeekbar;
    this.switchDevice = switchDevice;
    this.tvGestureGuideTittle = tvGestureGuideTittle;
    this.tvMouseBig = tvMouseBig;
    this.tvMouseBs = tvMouseBs;
    this.tvMouseSmall = tvMouseSmall;
    this.tvTouchModeMouseTittle = tvTouchModeMouseTittle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRemoteToolbarTouchSettingBinding bind(@NonNull View rootView) {
    // Left holding the ID that failed when a break fires, which the error message then turns into
    // a resource name.
    int id;
    missingId: {
      // Lookups run in field order, and each one searches rootView plus its descendants.
      id = R.id.clMouseSizeAdjust;
      ConstraintLayout clMouseSizeAdjust = rootView.findViewById(id);
      if (clMouseSizeAdjust == null) {
        break missingId;
      }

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

      id = R.id.mouse_bs_seekbar;
      // findViewById infers TickSeekBar from the assignment. A view of another class with this ID
      // throws ClassCastException here instead of giving null.
      TickSeekBar mouseBsSeekbar = rootView.findViewById(id);
      if (mouseBsSeekbar == null) {
        break missingId;
      }

      // The CheckBox field switchDevice is resolved through the switch_device ID, with
      // underscores, unlike the camelCase IDs around it.
      id = R.id.switch_device;
      CheckBox switchDevice = rootView.findViewById(id);
      if (switchDevice == null) {
        break missingId;
      }

      id = R.id.tvGestureGuideTittle;
      TextView tvGestureGuideTittle = rootView.findViewById(id);
      if (tvGestureGuideTittle == null) {
        break missingId;
      }

      id = R.id.tvMouseBig;
      TextView tvMouseBig = rootView.findViewById(id);
      if (tvMouseBig == null) {
        break missingId;
      }

      id = R.id.tvMouseBs;
      TextView tvMouseBs = rootView.findViewById(id);
      if (tvMouseBs == null) {
        break missingId;
      }

      id = R.id.tvMouseSmall;
      TextView tvMouseSmall = rootView.findViewById(id);
      if (tvMouseSmall == null) {
        break missingId;
      }

      id = R.id.tvTouchModeMouseTittle;
      TextView tvTouchModeMouseTittle = rootView.findViewById(id);
      if (tvTouchModeMouseTittle == null) {
        break missingId;
      }

      // Requires rootView itself to be a ConstraintLayout; any other root type fails this cast
      // with ClassCastException.
      return new BlockRemoteToolbarTouchSettingBinding((ConstraintLayout) rootView,
          clMouseSizeAdjust, iconBack, line1, line2, mouseBsSeekbar, switchDevice,
          tvGestureGuideTittle, tvMouseBig, tvMouseBs, tvMouseSmall, tvTouchModeMouseTittle);
    }
    // Example: if only tvMouseBs is absent, eight lookups succeed, the ninth breaks with id set to
    // R.id.tvMouseBs, and tvMouseSmall and tvTouchModeMouseTittle are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
