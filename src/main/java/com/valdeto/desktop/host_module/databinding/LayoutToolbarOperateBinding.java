package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MaxHeightScrollView;
import com.valdeto.desktop.common_module.base_view.shape.ShapeLinearLayout;
import com.valdeto.desktop.host_module.R;

/**
 * Binding for the operate toolbar panel, with eighteen required children under a ShapeLinearLayout
 * root.
 */
public final class LayoutToolbarOperateBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final CheckBox cbRemoteToolbarOpFixed;

  @NonNull
  public final ImageView ivCtrlCombine;

  @NonNull
  public final ImageView ivScreenState;

  @NonNull
  public final ImageView ivSoundState;

  @NonNull
  public final ImageView ivTask;

  @NonNull
  public final LinearLayout llRemoteToolbarOpCad;

  /**
   * The interactive binding also declares a field with this name. Each binding resolves
   * R.id.ll_remote_toolbar_op_file only within its own root, so the two fields refer to different
   * views.
   */
  @NonNull
  public final LinearLayout llRemoteToolbarOpFile;

  @NonNull
  public final LinearLayout llRemoteToolbarOpFixed;

  @NonNull
  public final LinearLayout llRemoteToolbarOpLock;

  @NonNull
  public final LinearLayout llRemoteToolbarOpReboot;

  @NonNull
  public final LinearLayout llRemoteToolbarOpScreen;

  @NonNull
  public final LinearLayout llRemoteToolbarOpTask;

  @NonNull
  public final LinearLayout llRemoteToolbarOpVoice;

  @NonNull
  public final MaxHeightScrollView svOperate;

  @NonNull
  public final TextView tvCadState;

  @NonNull
  public final TextView tvScreenState;

  @NonNull
  public final TextView tvSoundState;

  @NonNull
  public final TextView tvTaskState;

  public LayoutToolbarOperateBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull CheckBox cbRemoteToolbarOpFixed, @NonNull ImageView ivCtrlCombine,
      @NonNull ImageView ivScreenState, @NonNull ImageView ivSoundState, @NonNull ImageView ivTask,
      @NonNull LinearLayout llRemoteToolbarOpCad, @NonNull LinearLayout llRemoteToolbarOpFile,
      @NonNull LinearLayout llRemoteToolbarOpFixed, @NonNull LinearLayout llRemoteToolbarOpLock,
      @NonNull LinearLayout llRemoteToolbarOpReboot, @NonNull LinearLayout llRemoteToolbarOpScreen,
      @NonNull LinearLayout llRemoteToolbarOpTask, @NonNull LinearLayout llRemoteToolbarOpVoice,
      @NonNull MaxHeightScrollView svOperate, @NonNull TextView tvCadState,
      @NonNull TextView tvScreenState, @NonNull TextView tvSoundState,
      @NonNull TextView tvTaskState) {
    this.rootView = rootView;
    this.cbRemoteToolbarOpFixed = cbRemoteToolbarOpFixed;
    this.ivCtrlCombine = ivCtrlCombine;
    this.ivScreenState = ivScreenState;
    this.ivSoundState = ivSoundState;
    this.ivTask = ivTask;
    this.llRemoteToolbarOpCad = llRemoteToolbarOpCad;
    this.llRemoteToolbarOpFile = llRemoteToolbarOpFile;
    this.llRemoteToolbarOpFixed = llRemoteToolbarOpFixed;
    this.llRemoteToolbarOpLock = llRemoteToolbarOpLock;
    this.llRemoteToolbarOpReboot = llRemoteToolbarOpReboot;
    this.llRemoteToolbarOpScreen = llRemoteToolbarOpScreen;
    this.llRemoteToolbarOpTask = llRemoteToolbarOpTask;
    this.llRemoteToolbarOpVoice = llRemoteToolbarOpVoice;
    this.svOperate = svOperate;
    this.tvCadState = tvCadState;
    this.tvScreenState = tvScreenState;
    this.tvSoundState = tvSoundState;
    this.tvTaskState = tvTaskState;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Eighteen lookups stop at the first null. Each view's class in the layout must be compatible
   * with its declared type, such as CheckBox or MaxHeightScrollView, or the implicit cast at that
   * line throws ClassCastException.
   */
  @NonNull
  public static LayoutToolbarOperateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_remote_toolbar_op_fixed;
      CheckBox cbRemoteToolbarOpFixed = rootView.findViewById(id);
      if (cbRemoteToolbarOpFixed == null) {
        break missingId;
      }

      // ivCtrlCombine and ivTask use camelCase ids while the rest use snake_case. Renaming either
      // in the layout requires matching the spelling here.
      id = R.id.ivCtrlCombine;
      ImageView ivCtrlCombine = rootView.findViewById(id);
      if (ivCtrlCombine == null) {
        break missingId;
      }

      id = R.id.iv_screen_state;
      ImageView ivScreenState = rootView.findViewById(id);
      if (ivScreenState == null) {
        break missingId;
      }

      id = R.id.iv_sound_state;
      ImageView ivSoundState = rootView.findViewById(id);
      if (ivSoundState == null) {
        break missingId;
      }

      id = R.id.ivTask;
      ImageView ivTask = rootView.findViewById(id);
      if (ivTask == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_cad;
      LinearLayout llRemoteToolbarOpCad = rootView.findViewById(id);
      if (llRemoteToolbarOpCad == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_file;
      LinearLayout llRemoteToolbarOpFile = rootView.findViewById(id);
      if (llRemoteToolbarOpFile == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_fixed;
      LinearLayout llRemoteToolbarOpFixed = rootView.findViewById(id);
      if (llRemoteToolbarOpFixed == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_lock;
      LinearLayout llRemoteToolbarOpLock = rootView.findViewById(id);
      if (llRemoteToolbarOpLock == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_reboot;
      LinearLayout llRemoteToolbarOpReboot = rootView.findViewById(id);
      if (llRemoteToolbarOpReboot == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_screen;
      LinearLayout llRemoteToolbarOpScreen = rootView.findViewById(id);
      if (llRemoteToolbarOpScreen == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_task;
      LinearLayout llRemoteToolbarOpTask = rootView.findViewById(id);
      if (llRemoteToolbarOpTask == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_voice;
      LinearLayout llRemoteToolbarOpVoice = rootView.findViewById(id);
      if (llRemoteToolbarOpVoice == null) {
        break missingId;
      }

      id = R.id.sv_operate;
      MaxHeightScrollView svOperate = rootView.findViewById(id);
      if (svOperate == null) {
        break missingId;
      }

      id = R.id.tv_cad_state;
      TextView tvCadState = rootView.findViewById(id);
      if (tvCadState == null) {
        break missingId;
      }

      id = R.id.tv_screen_state;
      TextView tvScreenState = rootView.findViewById(id);
      if (tvScreenState == null) {
        break missingId;
      }

      id = R.id.tv_sound_state;
      TextView tvSoundState = rootView.findViewById(id);
      if (tvSoundState == null) {
        break missingId;
      }

      id = R.id.tv_task_state;
      TextView tvTaskState = rootView.findViewById(id);
      if (tvTaskState == null) {
        break missingId;
      }

      // Reached only when all eighteen views were found. The many LinearLayout arguments share a
      // type, so their order must match the constructor by hand.
      return new LayoutToolbarOperateBinding((ShapeLinearLayout) rootView, cbRemoteToolbarOpFixed,
          ivCtrlCombine, ivScreenState, ivSoundState, ivTask, llRemoteToolbarOpCad,
          llRemoteToolbarOpFile, llRemoteToolbarOpFixed, llRemoteToolbarOpLock,
          llRemoteToolbarOpReboot, llRemoteToolbarOpScreen, llRemoteToolbarOpTask,
          llRemoteToolbarOpVoice, svOperate, tvCadState, tvScreenState, tvSoundState, tvTaskState);
    }
    // Resolves the name of the first missing id so the exception identifies that view rather than
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
