/*
 * Holds typed references to the video-setting toolbar block under a ConstraintLayout root: three
 * RadioGroups, six RadioButtons, three TextViews and a back icon. bind checks only that each of
 * the thirteen views exists and has a compatible type. It does not check which button sits in
 * which group or which one is checked. getRoot returns the root.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class BlockRemoteToolbarVideoSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final RadioButton rbDeHard;

  @NonNull
  public final RadioButton rbDeSoft;

  @NonNull
  public final RadioButton rbEnHard;

  @NonNull
  public final RadioButton rbEnSoft;

  @NonNull
  public final RadioButton rbH264;

  @NonNull
  public final RadioButton rbVp8;

  /**
   * As a RadioGroup, it keeps at most one of its RadioButton children checked. Which rb fields sit
   * inside it is decided by the layout, not here.
   */
  @NonNull
  public final RadioGroup rgDecode;

  @NonNull
  public final RadioGroup rgEncode;

  @NonNull
  public final RadioGroup rgType;

  @NonNull
  public final TextView tvDecode;

  @NonNull
  public final TextView tvEncode;

  @NonNull
  public final TextView tvType;

  /**
   * Stores the fourteen references as given. Six RadioButton and three RadioGroup parameters sit
   * side by side, so their order must match the call in bind exactly.
   */
  public BlockRemoteToolbarVideoSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconBack, @NonNull RadioButton rbDeHard, @NonNull RadioButton rbDeSoft,
      @NonNull RadioButton rbEnHard, @NonNull RadioButton rbEnSoft, @NonNull RadioButton rbH264,
      @NonNull RadioButton rbVp8, @NonNull RadioGroup rgDecode, @NonNull RadioGroup rgEncode,
      @NonNull RadioGroup rgType, @NonNull TextView tvDecode, @NonNull TextView tvEncode,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.rbDeHard = rbDeHard;
    this.rbDeSoft = rbDeSoft;
    this.rbEnHard = rbEnHard;
    this.rbEnSoft = rbEnSoft;
    this.rbH264 = rbH264;
    this.rbVp8 = rbVp8;
    this.rgDecode = rgDecode;
    this.rgEncode = rgEncode;
    this.rgType = rgType;
    this.tvDecode = tvDecode;
    this.tvEncode = tvEncode;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRemoteToolbarVideoSettingBinding bind(@NonNull View rootView) {
    // Holds the ID under lookup, so after a break it points at the first view that could not be
    // found.
    int id;
    missingId: {
      id = R.id.icon_back;
      ImageView iconBack = rootView.findViewById(id);
      if (iconBack == null) {
        break missingId;
      }

      // Buttons are resolved by ID across the whole tree, independently of the groups. Finding a
      // button here does not show that it lies inside any rg group.
      id = R.id.rbDeHard;
      RadioButton rbDeHard = rootView.findViewById(id);
      if (rbDeHard == null) {
        break missingId;
      }

      id = R.id.rbDeSoft;
      RadioButton rbDeSoft = rootView.findViewById(id);
      if (rbDeSoft == null) {
        break missingId;
      }

      id = R.id.rbEnHard;
      RadioButton rbEnHard = rootView.findViewById(id);
      if (rbEnHard == null) {
        break missingId;
      }

      id = R.id.rbEnSoft;
      RadioButton rbEnSoft = rootView.findViewById(id);
      if (rbEnSoft == null) {
        break missingId;
      }

      id = R.id.rbH264;
      RadioButton rbH264 = rootView.findViewById(id);
      if (rbH264 == null) {
        break missingId;
      }

      id = R.id.rbVp8;
      RadioButton rbVp8 = rootView.findViewById(id);
      if (rbVp8 == null) {
        break missingId;
      }

      id = R.id.rgDecode;
      RadioGroup rgDecode = rootView.findViewById(id);
      if (rgDecode == null) {
        break missingId;
      }

      id = R.id.rgEncode;
      RadioGroup rgEncode = rootView.findViewById(id);
      if (rgEncode == null) {
        break missingId;
      }

      id = R.id.rgType;
      RadioGroup rgType = rootView.findViewById(id);
      if (rgType == null) {
        break missingId;
      }

      // The three TextView IDs use underscores (tv_decode, tv_encode, tv_type), while the field
      // names are camelCase.
      id = R.id.tv_decode;
      TextView tvDecode = rootView.findViewById(id);
      if (tvDecode == null) {
        break missingId;
      }

      id = R.id.tv_encode;
      TextView tvEncode = rootView.findViewById(id);
      if (tvEncode == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException after
      // all lookups have passed.
      return new BlockRemoteToolbarVideoSettingBinding((ConstraintLayout) rootView, iconBack,
          rbDeHard, rbDeSoft, rbEnHard, rbEnSoft, rbH264, rbVp8, rgDecode, rgEncode, rgType,
          tvDecode, tvEncode, tvType);
    }
    // Example: if only rgEncode is missing, eight lookups succeed and the ninth breaks. The
    // message names rgEncode's resource, and rgType and the three text views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
