/*
 * Wraps a mouse-settings panel whose root is a ConstraintLayout: a check box with its label, a
 * back icon, two TickSeekBar sliders and the text views placed around them. bind looks up the
 * eleven child views by id in the order of the constructor's parameters. It stops at the first one
 * that is null and throws a NullPointerException naming its resource; otherwise it passes them,
 * with the cast root, to the constructor. The fields are final, so a binding always refers to the
 * views found in the tree it was built from.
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

public final class BlockRemoteToolbarMouseSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbEnableRemoteMouse;

  @NonNull
  public final ImageView iconBack;

  /**
   * Both seek bars are typed as the common module's TickSeekBar, so each view found under
   * mouse_bs_seekbar and mouse_speed_seekbar must be that class for bind to succeed.
   */
  @NonNull
  public final TickSeekBar mouseBsSeekbar;

  @NonNull
  public final TickSeekBar mouseSpeedSeekbar;

  @NonNull
  public final TextView tvEnableRemoteMouse;

  /**
   * tvMouseBig, tvMouseSmall, tvMouseQuick and tvMouseSlow are each required; bind fails if any of
   * them is missing, even though nothing in this class reads them.
   */
  @NonNull
  public final TextView tvMouseBig;

  @NonNull
  public final TextView tvMouseBs;

  @NonNull
  public final TextView tvMouseQuick;

  @NonNull
  public final TextView tvMouseSlow;

  @NonNull
  public final TextView tvMouseSmall;

  @NonNull
  public final TextView tvMouseSpeed;

  public BlockRemoteToolbarMouseSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbEnableRemoteMouse, @NonNull ImageView iconBack,
      @NonNull TickSeekBar mouseBsSeekbar, @NonNull TickSeekBar mouseSpeedSeekbar,
      @NonNull TextView tvEnableRemoteMouse, @NonNull TextView tvMouseBig,
      @NonNull TextView tvMouseBs, @NonNull TextView tvMouseQuick, @NonNull TextView tvMouseSlow,
      @NonNull TextView tvMouseSmall, @NonNull TextView tvMouseSpeed) {
    this.rootView = rootView;
    this.cbEnableRemoteMouse = cbEnableRemoteMouse;
    this.iconBack = iconBack;
    this.mouseBsSeekbar = mouseBsSeekbar;
    this.mouseSpeedSeekbar = mouseSpeedSeekbar;
    this.tvEnableRemoteMouse = tvEnableRemoteMouse;
    this.tvMouseBig = tvMouseBig;
    this.tvMouseBs = tvMouseBs;
    this.tvMouseQuick = tvMouseQuick;
    this.tvMouseSlow = tvMouseSlow;
    this.tvMouseSmall = tvMouseSmall;
    this.tvMouseSpeed = tvMouseSpeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRemoteToolbarMouseSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cb_enable_remote_mouse;
      CheckBox cbEnableRemoteMouse = rootView.findViewById(id);
      if (cbEnableRemoteMouse == null) {
        break missingId;
      }

      // Same id as the joystick panel's back icon; the lookup is scoped to this root, so only a
      // view inside this panel satisfies it.
      id = R.id.icon_back;
      ImageView iconBack = rootView.findViewById(id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.mouse_bs_seekbar;
      TickSeekBar mouseBsSeekbar = rootView.findViewById(id);
      if (mouseBsSeekbar == null) {
        break missingId;
      }

      id = R.id.mouse_speed_seekbar;
      TickSeekBar mouseSpeedSeekbar = rootView.findViewById(id);
      if (mouseSpeedSeekbar == null) {
        break missingId;
      }

      id = R.id.tv_enable_remote_mouse;
      TextView tvEnableRemoteMouse = rootView.findViewById(id);
      if (tvEnableRemoteMouse == null) {
        break missingId;
      }

      // The ids switch from snake_case to camelCase here. Each must match the layout exactly,
      // since every R.id field is referenced by name.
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

      id = R.id.tvMouseQuick;
      TextView tvMouseQuick = rootView.findViewById(id);
      if (tvMouseQuick == null) {
        break missingId;
      }

      id = R.id.tvMouseSlow;
      TextView tvMouseSlow = rootView.findViewById(id);
      if (tvMouseSlow == null) {
        break missingId;
      }

      id = R.id.tvMouseSmall;
      TextView tvMouseSmall = rootView.findViewById(id);
      if (tvMouseSmall == null) {
        break missingId;
      }

      id = R.id.tvMouseSpeed;
      TextView tvMouseSpeed = rootView.findViewById(id);
      if (tvMouseSpeed == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new BlockRemoteToolbarMouseSettingBinding((ConstraintLayout) rootView,
          cbEnableRemoteMouse, iconBack, mouseBsSeekbar, mouseSpeedSeekbar, tvEnableRemoteMouse,
          tvMouseBig, tvMouseBs, tvMouseQuick, tvMouseSlow, tvMouseSmall, tvMouseSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
