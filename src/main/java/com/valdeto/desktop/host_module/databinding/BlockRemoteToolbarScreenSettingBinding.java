/*
 * Holds typed references to the eighteen child views of the screen-setting toolbar block plus its
 * ConstraintLayout root. bind resolves every child by ID, in the same order as the fields are
 * declared. It returns a fully populated instance only when all eighteen exist; otherwise it
 * throws, naming the first one it could not find. getRoot returns the root that was passed to
 * bind.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class BlockRemoteToolbarScreenSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPrivateLayout;

  @NonNull
  public final ConstraintLayout clScreenSwitchLayout;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  /**
   * Typed ConstraintLayout, so the view carrying llExtendVirtualScreen in the layout must be a
   * ConstraintLayout or a subclass. Otherwise the assignment in bind fails with ClassCastException
   * instead of returning null.
   */
  @NonNull
  public final ConstraintLayout llExtendVirtualScreen;

  @NonNull
  public final TextView tvArrow;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvExtendVirtualScreen;

  @NonNull
  public final TextView tvExtendVirtualStatus;

  @NonNull
  public final TextView tvPrivateArrow;

  @NonNull
  public final TextView tvPrivateScreen;

  @NonNull
  public final TextView tvPrivateScreenStatus;

  @NonNull
  public final TextView tvScreenSwitch;

  @NonNull
  public final TextView tvScreenSwitchArrow;

  @NonNull
  public final TextView tvScreenSwitchStatus;

  @NonNull
  public final TextView tvTip;

  /**
   * Takes the nineteen references in field order and keeps them unchanged. Argument order must
   * match the call in bind, because many parameters share a type and a swap would still compile.
   */
  public BlockRemoteToolbarScreenSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPrivateLayout,
      @NonNull ConstraintLayout clScreenSwitchLayout, @NonNull ImageView iconBack,
      @NonNull View line1, @NonNull View line2, @NonNull View line3,
      @NonNull ConstraintLayout llExtendVirtualScreen, @NonNull TextView tvArrow,
      @NonNull TextView tvData, @NonNull TextView tvExtendVirtualScreen,
      @NonNull TextView tvExtendVirtualStatus, @NonNull TextView tvPrivateArrow,
      @NonNull TextView tvPrivateScreen, @NonNull TextView tvPrivateScreenStatus,
      @NonNull TextView tvScreenSwitch, @NonNull TextView tvScreenSwitchArrow,
      @NonNull TextView tvScreenSwitchStatus, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.clPrivateLayout = clPrivateLayout;
    this.clScreenSwitchLayout = clScreenSwitchLayout;
    this.iconBack = iconBack;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.llExtendVirtualScreen = llExtendVirtualScreen;
    this.tvArrow = tvArrow;
    this.tvData = tvData;
    this.tvExtendVirtualScreen = tvExtendVirtualScreen;
    this.tvExtendVirtualStatus = tvExtendVirtualStatus;
    this.tvPrivateArrow = tvPrivateArrow;
    this.tvPrivateScreen = tvPrivateScreen;
    this.tvPrivateScreenStatus = tvPrivateScreenStatus;
    this.tvScreenSwitch = tvScreenSwitch;
    this.tvScreenSwitchArrow = tvScreenSwitchArrow;
    this.tvScreenSwitchStatus = tvScreenSwitchStatus;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRemoteToolbarScreenSettingBinding bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress, so after a break it identifies exactly which view
    // was absent.
    int id;
    // A break anywhere in this block skips the return and falls through to the exception. Reaching
    // the return requires all eighteen lookups to succeed.
    missingId: {
      id = R.id.clPrivateLayout;
      // Each lookup searches rootView and all of its descendants. The first null result ends the
      // sequence, and later IDs are not searched at all.
      ConstraintLayout clPrivateLayout = rootView.findViewById(id);
      if (clPrivateLayout == null) {
        break missingId;
      }

      id = R.id.clScreenSwitchLayout;
      ConstraintLayout clScreenSwitchLayout = rootView.findViewById(id);
      if (clScreenSwitchLayout == null) {
        break missingId;
      }

      // Uses the icon_back resource ID for the iconBack field, matching the other toolbar blocks.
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

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.llExtendVirtualScreen;
      ConstraintLayout llExtendVirtualScreen = rootView.findViewById(id);
      if (llExtendVirtualScreen == null) {
        break missingId;
      }

      // The IDs mix styles: tv_arrow, tv_data and tv_tip use underscores while most others use
      // camelCase. Each must match the layout resource exactly as written here.
      id = R.id.tv_arrow;
      TextView tvArrow = rootView.findViewById(id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = rootView.findViewById(id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tvExtendVirtualScreen;
      TextView tvExtendVirtualScreen = rootView.findViewById(id);
      if (tvExtendVirtualScreen == null) {
        break missingId;
      }

      id = R.id.tvExtendVirtualStatus;
      TextView tvExtendVirtualStatus = rootView.findViewById(id);
      if (tvExtendVirtualStatus == null) {
        break missingId;
      }

      id = R.id.tvPrivateArrow;
      TextView tvPrivateArrow = rootView.findViewById(id);
      if (tvPrivateArrow == null) {
        break missingId;
      }

      id = R.id.tvPrivateScreen;
      TextView tvPrivateScreen = rootView.findViewById(id);
      if (tvPrivateScreen == null) {
        break missingId;
      }

      id = R.id.tvPrivateScreenStatus;
      TextView tvPrivateScreenStatus = rootView.findViewById(id);
      if (tvPrivateScreenStatus == null) {
        break missingId;
      }

      id = R.id.tvScreenSwitch;
      TextView tvScreenSwitch = rootView.findViewById(id);
      if (tvScreenSwitch == null) {
        break missingId;
      }

      id = R.id.tvScreenSwitchArrow;
      TextView tvScreenSwitchArrow = rootView.findViewById(id);
      if (tvScreenSwitchArrow == null) {
        break missingId;
      }

      id = R.id.tvScreenSwitchStatus;
      TextView tvScreenSwitchStatus = rootView.findViewById(id);
      if (tvScreenSwitchStatus == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The root cast requires rootView itself to be a ConstraintLayout. A different root type
      // throws ClassCastException here even though every child lookup passed.
      return new BlockRemoteToolbarScreenSettingBinding((ConstraintLayout) rootView, clPrivateLayout,
          clScreenSwitchLayout, iconBack, line1, line2, line3, llExtendVirtualScreen, tvArrow,
          tvData, tvExtendVirtualScreen, tvExtendVirtualStatus, tvPrivateArrow, tvPrivateScreen,
          tvPrivateScreenStatus, tvScreenSwitch, tvScreenSwitchArrow, tvScreenSwitchStatus, tvTip);
    }
    // Example: with every view present except tvPrivateScreen, twelve lookups succeed and the
    // thirteenth breaks with id equal to R.id.tvPrivateScreen. getResourceName then turns that
    // into the package:type/entry string appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
