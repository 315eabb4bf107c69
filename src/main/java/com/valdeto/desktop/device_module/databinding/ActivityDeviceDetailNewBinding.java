/*
 * Binds the views of the activity_device_detail_new layout to typed final fields, so callers reach
 * them without repeated lookups. The inflate overloads inflate that layout and pass its root to
 * bind. bind looks up each required child by id in a fixed order, casts it to its declared type,
 * and wraps the included title bar in its own binding. Once every lookup succeeds, the constructor
 * stores all references. The first id that finds no view ends the lookups with a
 * NullPointerException naming that id, so a binding returned by bind never holds a null view.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.valdeto.desktop.common_module.base_view.ConnectButton;
import com.valdeto.desktop.common_module.base_view.RoundImageView;
import com.valdeto.desktop.common_module.databinding.BlockTitlebar14Binding;
import com.valdeto.desktop.device_module.R;

/**
 * Holds one reference per required view. All fields are final and set once in the constructor, so
 * the binding reflects the view tree as it was when bind ran, not views added or replaced later.
 */
public final class ActivityDeviceDetailNewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, the same object passed to bind as rootView; getRoot returns it,
   * so it is the view to attach to a window or parent.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout blockAndroidLayout;

  @NonNull
  public final Button btnPowerOn;

  @NonNull
  public final ConstraintLayout offlineBlock;

  @NonNull
  public final ConstraintLayout onlineBottomBlock;

  @NonNull
  public final ConstraintLayout onlineTopBlock;

  @NonNull
  public final ConstraintLayout pluginBlock;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final ImageView fileTransferIcon;

  @NonNull
  public final ImageView triggerIcon;

  @NonNull
  public final ImageView watchIcon;

  /**
   * Looked up by R.id.line and kept as a plain View, so no cast is applied and any widget type
   * with that id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout cameraLayout;

  @NonNull
  public final LinearLayout fileTransportLayout;

  @NonNull
  public final LinearLayout lockScreenLayout;

  @NonNull
  public final LinearLayout rebootLayout;

  /**
   * Found under R.id.llRemoteControl but cast to ConnectButton. If the layout declares another
   * class under that id, bind fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ConnectButton remoteControlButton;

  @NonNull
  public final LinearLayout shutdownLayout;

  @NonNull
  public final LinearLayout topBlockLayout;

  @NonNull
  public final LinearLayout watchLayout;

  @NonNull
  public final ProgressBar cameraLoading;

  @NonNull
  public final ProgressBar fileTransferLoading;

  @NonNull
  public final ProgressBar fileViewModeLoading;

  @NonNull
  public final RelativeLayout offlineLayout;

  @NonNull
  public final RecyclerView controlledPluginList;

  @NonNull
  public final RoundImageView deviceRemoteImage;

  @NonNull
  public final ShapeableImageView deviceRemoteBlurImage;

  @NonNull
  public final CheckBox switchAll;

  /**
   * Not a view but the nested binding for the included title bar block, built in bind from the
   * view with R.id.topTitleBar; the views inside that block are reached through its fields.
   */
  @NonNull
  public final BlockTitlebar14Binding topTitleBar;

  @NonNull
  public final TextView controlledPluginName;

  @NonNull
  public final TextView remotePowerOnText;

  public ActivityDeviceDetailNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blockAndroidLayout, @NonNull Button btnPowerOn,
      @NonNull ConstraintLayout offlineBlock, @NonNull ConstraintLayout onlineBottomBlock,
      @NonNull ConstraintLayout onlineTopBlock, @NonNull ConstraintLayout pluginBlock,
      @NonNull FrameLayout container, @NonNull ImageView cameraIcon,
      @NonNull ImageView fileTransferIcon, @NonNull ImageView triggerIcon,
      @NonNull ImageView watchIcon, @NonNull View divider, @NonNull LinearLayout cameraLayout,
      @NonNull LinearLayout fileTransportLayout, @NonNull LinearLayout lockScreenLayout,
      @NonNull LinearLayout rebootLayout, @NonNull ConnectButton remoteControlButton,
      @NonNull LinearLayout shutdownLayout, @NonNull LinearLayout topBlockLayout,
      @NonNull LinearLayout watchLayout, @NonNull ProgressBar cameraLoading,
      @NonNull ProgressBar fileTransferLoading, @NonNull ProgressBar fileViewModeLoading,
      @NonNull RelativeLayout offlineLayout, @NonNull RecyclerView controlledPluginList,
      @NonNull RoundImageView deviceRemoteImage,
      @NonNull ShapeableImageView deviceRemoteBlurImage, @NonNull CheckBox switchAll,
      @NonNull BlockTitlebar14Binding topTitleBar, @NonNull TextView controlledPluginName,
      @NonNull TextView remotePowerOnText) {
    this.rootLayout = rootView;
    this.blockAndroidLayout = blockAndroidLayout;
    this.btnPowerOn = btnPowerOn;
    this.offlineBlock = offlineBlock;
    this.onlineBottomBlock = onlineBottomBlock;
    this.onlineTopBlock = onlineTopBlock;
    this.pluginBlock = pluginBlock;
    this.container = container;
    this.cameraIcon = cameraIcon;
    this.fileTransferIcon = fileTransferIcon;
    this.triggerIcon = triggerIcon;
    this.watchIcon = watchIcon;
    this.divider = divider;
    this.cameraLayout = cameraLayout;
    this.fileTransportLayout = fileTransportLayout;
    this.lockScreenLayout = lockScreenLayout;
    this.rebootLayout = rebootLayout;
    this.remoteControlButton = remoteControlButton;
    this.shutdownLayout = shutdownLayout;
    this.topBlockLayout = topBlockLayout;
    this.watchLayout = watchLayout;
    this.cameraLoading = cameraLoading;
    this.fileTransferLoading = fileTransferLoading;
    this.fileViewModeLoading = fileViewModeLoading;
    this.offlineLayout = offlineLayout;
    this.controlledPluginList = controlledPluginList;
    this.deviceRemoteImage = deviceRemoteImage;
    this.deviceRemoteBlurImage = deviceRemoteBlurImage;
    this.switchAll = switchAll;
    this.topTitleBar = topTitleBar;
    this.controlledPluginName = controlledPluginName;
    this.remotePowerOnText = remotePowerOnText;
  }

  /**
   * Meets the ViewBinding contract by returning the root given to the constructor, typed as
   * ConstraintLayout rather than plain View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller attaches it.
   */
  @NonNull
  public static ActivityDeviceDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
    // rather than the parent. The parent is still passed so the root gets layout params suited to
    // that container. Attaching is then done by hand, and bind receives the root it expects to
    // cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_device_detail_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailNewBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is set before each findViewById, so when a lookup
    // fails and breaks out of the block it still names the missing view for the error message.
    int id;
    // Labeled block used as the single exit for every failed lookup. Any break jumps past the
    // return to the error path, while the success path leaves through the return inside.
    missingId: {
      // Lookups run in this fixed order and only the first missing id is reported. For example, if
      // both block_android and btnPowerOn are absent, the message names block_android and the
      // btnPowerOn lookup never runs.
      id = R.id.block_android;
      // findViewById searches rootView and its descendants and returns the first match. The cast
      // throws ClassCastException if the view with this id is not a ConstraintLayout, a different
      // failure from the missing-view path.
      ConstraintLayout blockAndroidLayout = (ConstraintLayout) rootView.findViewById(id);
      if (blockAndroidLayout == null) {
        break missingId;
      }

      id = R.id.btnPowerOn;
      Button btnPowerOn = (Button) rootView.findViewById(id);
      if (btnPowerOn == null) {
        break missingId;
      }

      id = R.id.clOfflineBlock;
      ConstraintLayout offlineBlock = (ConstraintLayout) rootView.findViewById(id);
      if (offlineBlock == null) {
        break missingId;
      }

      id = R.id.clOnlineBottomBlock;
      ConstraintLayout onlineBottomBlock = (ConstraintLayout) rootView.findViewById(id);
      if (onlineBottomBlock == null) {
        break missingId;
      }

      id = R.id.clOnlineTopBlock;
      ConstraintLayout onlineTopBlock = (ConstraintLayout) rootView.findViewById(id);
      if (onlineTopBlock == null) {
        break missingId;
      }

      id = R.id.clPluginBlock;
      ConstraintLayout pluginBlock = (ConstraintLayout) rootView.findViewById(id);
      if (pluginBlock == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView cameraIcon = (ImageView) rootView.findViewById(id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.iv_file_transfer;
      ImageView fileTransferIcon = (ImageView) rootView.findViewById(id);
      if (fileTransferIcon == null) {
        break missingId;
      }

      id = R.id.ivTrigger;
      ImageView triggerIcon = (ImageView) rootView.findViewById(id);
      if (triggerIcon == null) {
        break missingId;
      }

      id = R.id.iv_watch;
      ImageView watchIcon = (ImageView) rootView.findViewById(id);
      if (watchIcon == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.llCamera;
      LinearLayout cameraLayout = (LinearLayout) rootView.findViewById(id);
      if (cameraLayout == null) {
        break missingId;
      }

      id = R.id.llFileTransport;
      LinearLayout fileTransportLayout = (LinearLayout) rootView.findViewById(id);
      if (fileTransportLayout == null) {
        break missingId;
      }

      id = R.id.llLockScreen;
      LinearLayout lockScreenLayout = (LinearLayout) rootView.findViewById(id);
      if (lockScreenLayout == null) {
        break missingId;
      }

      id = R.id.llReboot;
      LinearLayout rebootLayout = (LinearLayout) rootView.findViewById(id);
      if (rebootLayout == null) {
        break missingId;
      }

      id = R.id.llRemoteControl;
      ConnectButton remoteControlButton = (ConnectButton) rootView.findViewById(id);
      if (remoteControlButton == null) {
        break missingId;
      }

      id = R.id.llShutdown;
      LinearLayout shutdownLayout = (LinearLayout) rootView.findViewById(id);
      if (shutdownLayout == null) {
        break missingId;
      }

      id = R.id.llTopBlock;
      LinearLayout topBlockLayout = (LinearLayout) rootView.findViewById(id);
      if (topBlockLayout == null) {
        break missingId;
      }

      id = R.id.llWatch;
      LinearLayout watchLayout = (LinearLayout) rootView.findViewById(id);
      if (watchLayout == null) {
        break missingId;
      }

      id = R.id.pb_camera_loading;
      ProgressBar cameraLoading = (ProgressBar) rootView.findViewById(id);
      if (cameraLoading == null) {
        break missingId;
      }

      id = R.id.pb_file_transfer_loading;
      ProgressBar fileTransferLoading = (ProgressBar) rootView.findViewById(id);
      if (fileTransferLoading == null) {
        break missingId;
      }

      id = R.id.pb_file_view_mode_loading;
      ProgressBar fileViewModeLoading = (ProgressBar) rootView.findViewById(id);
      if (fileViewModeLoading == null) {
        break missingId;
      }

      id = R.id.rlOffLine;
      RelativeLayout offlineLayout = (RelativeLayout) rootView.findViewById(id);
      if (offlineLayout == null) {
        break missingId;
      }

      id = R.id.rvControlledPlugin;
      RecyclerView controlledPluginList = (RecyclerView) rootView.findViewById(id);
      if (controlledPluginList == null) {
        break missingId;
      }

      id = R.id.sivDeviceRemote;
      RoundImageView deviceRemoteImage = (RoundImageView) rootView.findViewById(id);
      if (deviceRemoteImage == null) {
        break missingId;
      }

      id = R.id.sivDeviceRemoteBlur;
      ShapeableImageView deviceRemoteBlurImage = (ShapeableImageView) rootView.findViewById(id);
      if (deviceRemoteBlurImage == null) {
        break missingId;
      }

      id = R.id.switch_all;
      CheckBox switchAll = (CheckBox) rootView.findViewById(id);
      if (switchAll == null) {
        break missingId;
      }

      id = R.id.topTitleBar;
      // The included block is first found as a plain View so the null check covers its root.
      // BlockTitlebar14Binding.bind then does its own lookups inside it and can still fail on
      // those ids after this check has passed.
      View topTitleBar = rootView.findViewById(id);
      if (topTitleBar == null) {
        break missingId;
      }
      BlockTitlebar14Binding binding_topTitleBar = BlockTitlebar14Binding.bind(topTitleBar);

      id = R.id.tvControlledPluginName;
      TextView controlledPluginName = (TextView) rootView.findViewById(id);
      if (controlledPluginName == null) {
        break missingId;
      }

      id = R.id.tvRemotePowerOn;
      TextView remotePowerOnText = (TextView) rootView.findViewById(id);
      if (remotePowerOnText == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. rootView is cast to ConstraintLayout only
      // here, so a layout with another root type throws ClassCastException after all child lookups
      // have succeeded. Argument order must match the constructor's parameter order.
      return new ActivityDeviceDetailNewBinding((ConstraintLayout) rootView, blockAndroidLayout,
          btnPowerOn, offlineBlock, onlineBottomBlock, onlineTopBlock, pluginBlock, container,
          cameraIcon, fileTransferIcon, triggerIcon, watchIcon, divider, cameraLayout,
          fileTransportLayout, lockScreenLayout, rebootLayout, remoteControlButton, shutdownLayout,
          topBlockLayout, watchLayout, cameraLoading, fileTransferLoading, fileViewModeLoading,
          offlineLayout, controlledPluginList, deviceRemoteImage, deviceRemoteBlurImage, switchAll,
          binding_topTitleBar, controlledPluginName, remotePowerOnText);
    }
    // getResourceName turns the failing id into its full name of the form package:id/entry; for
    // example, a missing btnPowerOn yields a name ending in id/btnPowerOn. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with a NullPointerException means a layout lacking a required view is caught at
    // bind time, not later when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
