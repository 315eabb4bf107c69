/*
 * Wraps the connect-request dialog layout so callers reach its buttons, texts, images and three
 * nested mode panels through typed final fields instead of repeated lookups. Both inflate
 * overloads inflate R.layout.dialog_connect_request and pass the new root to bind. bind resolves
 * every id in a fixed order and builds a ViewConnectRequestControlledModeBinding for each of the
 * three panel views before calling the constructor. A missing id stops bind at the first gap and
 * throws with that id's resource name. Instances only hold references and add no state or
 * listeners of their own.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.controlled_module.R;

public final class DialogConnectRequestBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the view it receives to ConstraintLayout, so this is the
   * same object handed to bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btAgree;

  @NonNull
  public final TextView btRefuse;

  @NonNull
  public final TextView btSetMode;

  @NonNull
  public final ConstraintLayout clCenterContent;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivUserAvatar;

  @NonNull
  public final LinearLayoutCompat llPermissions;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvRemoteControlTips;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final ConstraintLayout viewBg;

  /**
   * Panel bindings built by ViewConnectRequestControlledModeBinding.bind. Each one looks up ids
   * only inside its own included view, so all three can share iv_icon, iv_selected, iv_vip and
   * tv_name without resolving to each other's children.
   */
  @NonNull
  public final ViewConnectRequestControlledModeBinding viewRemoteCamera;

  @NonNull
  public final ViewConnectRequestControlledModeBinding viewRemoteControl;

  @NonNull
  public final ViewConnectRequestControlledModeBinding viewScreenProjection;

  /**
   * Stores the given references as they are, with no checks; bind is the path that first proves
   * each one was found.
   */
  public DialogConnectRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btAgree, @NonNull TextView btRefuse, @NonNull TextView btSetMode,
      @NonNull ConstraintLayout clCenterContent, @NonNull ImageView ivArrow,
      @NonNull AppCompatImageView ivUserAvatar, @NonNull LinearLayoutCompat llPermissions,
      @NonNull TextView tvDeviceId, @NonNull TextView tvDeviceName,
      @NonNull TextView tvRemoteControlTips, @NonNull TextView tvTips,
      @NonNull ConstraintLayout viewBg,
      @NonNull ViewConnectRequestControlledModeBinding viewRemoteCamera,
      @NonNull ViewConnectRequestControlledModeBinding viewRemoteControl,
      @NonNull ViewConnectRequestControlledModeBinding viewScreenProjection) {
    this.rootView = rootView;
    this.btAgree = btAgree;
    this.btRefuse = btRefuse;
    this.btSetMode = btSetMode;
    this.clCenterContent = clCenterContent;
    this.ivArrow = ivArrow;
    this.ivUserAvatar = ivUserAvatar;
    this.llPermissions = llPermissions;
    this.tvDeviceId = tvDeviceId;
    this.tvDeviceName = tvDeviceName;
    this.tvRemoteControlTips = tvRemoteControlTips;
    this.tvTips = tvTips;
    this.viewBg = viewBg;
    this.viewRemoteCamera = viewRemoteCamera;
    this.viewRemoteControl = viewRemoteControl;
    this.viewScreenProjection = viewScreenProjection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attaching, so the root's
   * layout attributes are not turned into layout params.
   */
  @NonNull
  public static DialogConnectRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the call returns the layout's own root rather than the
    // parent; passing parent still lets its layout params be generated.
    View root = inflater.inflate(R.layout.dialog_connect_request, parent, false);
    // Attaching is done by hand afterwards; attachToParent true with a null parent throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectRequestBinding bind(@NonNull View rootView) {
    // Holds the id being tried, so after a break it names the view that was not found.
    int id;
    // Lookups run in the order below and stop at the first miss; if bt_agree and tv_tips are both
    // absent, only bt_agree is reported.
    missingId: {
      id = R.id.bt_agree;
      TextView btAgree = rootView.findViewById(id);
      if (btAgree == null) {
        break missingId;
      }

      id = R.id.bt_refuse;
      TextView btRefuse = rootView.findViewById(id);
      if (btRefuse == null) {
        break missingId;
      }

      id = R.id.bt_set_mode;
      TextView btSetMode = rootView.findViewById(id);
      if (btSetMode == null) {
        break missingId;
      }

      id = R.id.cl_center_content;
      ConstraintLayout clCenterContent = rootView.findViewById(id);
      if (clCenterContent == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      AppCompatImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_permissions;
      LinearLayoutCompat llPermissions = rootView.findViewById(id);
      if (llPermissions == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = rootView.findViewById(id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_remote_control_tips;
      TextView tvRemoteControlTips = rootView.findViewById(id);
      if (tvRemoteControlTips == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_bg;
      ConstraintLayout viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_remote_camera;
      View viewRemoteCamera = rootView.findViewById(id);
      if (viewRemoteCamera == null) {
        break missingId;
      }
      // The nested bind checks the included view's own ids and throws its own missing-id error if
      // one is absent, before the remaining panels are looked up.
      ViewConnectRequestControlledModeBinding binding_viewRemoteCamera = ViewConnectRequestControlledModeBinding.bind(viewRemoteCamera);

      id = R.id.view_remote_control;
      View viewRemoteControl = rootView.findViewById(id);
      if (viewRemoteControl == null) {
        break missingId;
      }
      ViewConnectRequestControlledModeBinding binding_viewRemoteControl = ViewConnectRequestControlledModeBinding.bind(viewRemoteControl);

      id = R.id.view_screen_projection;
      View viewScreenProjection = rootView.findViewById(id);
      if (viewScreenProjection == null) {
        break missingId;
      }
      ViewConnectRequestControlledModeBinding binding_viewScreenProjection = ViewConnectRequestControlledModeBinding.bind(viewScreenProjection);

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // every id was found.
      return new DialogConnectRequestBinding((ConstraintLayout) rootView, btAgree, btRefuse,
          btSetMode, clCenterContent, ivArrow, ivUserAvatar, llPermissions, tvDeviceId,
          tvDeviceName, tvRemoteControlTips, tvTips, viewBg, binding_viewRemoteCamera,
          binding_viewRemoteControl, binding_viewScreenProjection);
    }
    // getResourceName gives the full package:type/entry name, so a missing bt_refuse yields a
    // message ending in id/bt_refuse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
