/*
 * Binds the activity_device_detail_md layout into one object of typed view references so callers
 * skip repeated lookups. Control runs inflate, then bind, then the constructor: inflate builds the
 * view tree, bind finds every required child by id in a fixed order, and the constructor stores
 * the results in final fields. If any lookup comes back null, bind stops at that point and throws
 * a NullPointerException that names the missing id. The view found at block_title_bar_binding is
 * wrapped in its own BlockTitlebardeskin8Binding rather than kept as a plain view, and the layout
 * root must be a ConstraintLayout.
 */
package com.valdeto.desktop.device_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockTitlebardeskin8Binding;
import com.valdeto.desktop.device_module.R;

/**
 * Holds one final reference per required view, so after bind returns every field is non-null and
 * stays pointed at the same view for the life of the object.
 */
public final class ActivityDeviceDetailMdBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding, not a View: bind builds it from the view with id block_title_bar_binding, so
   * that block's own children are reached through it.
   */
  @NonNull
  public final BlockTitlebardeskin8Binding blockTitleBarBinding;

  @NonNull
  public final ConstraintLayout clCamera;

  @NonNull
  public final ConstraintLayout clPluin;

  @NonNull
  public final ConstraintLayout clWatch;

  @NonNull
  public final ConstraintLayout conAndroid;

  @NonNull
  public final ConstraintLayout conFileTrans;

  @NonNull
  public final ConstraintLayout conInfo;

  @NonNull
  public final ConstraintLayout conLock;

  @NonNull
  public final ConstraintLayout conOffline;

  @NonNull
  public final ConstraintLayout conOnline;

  @NonNull
  public final ConstraintLayout conReboot;

  @NonNull
  public final ConstraintLayout conShutdown;

  /**
   * Both guides are typed as plain View, so the lookup accepts whatever class the layout uses for
   * these ids.
   */
  @NonNull
  public final View guideBottom;

  @NonNull
  public final View guideTop;

  @NonNull
  public final ImageView icDeviceLock;

  @NonNull
  public final ImageView icDeviceOpen;

  @NonNull
  public final ImageView icDeviceReboot;

  @NonNull
  public final ImageView icDeviceShutdown;

  @NonNull
  public final ImageView icFileTrans;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivDialogTrigger;

  @NonNull
  public final AppCompatImageView ivHead;

  @NonNull
  public final AppCompatImageView ivStatus;

  @NonNull
  public final ImageView ivWatch;

  @NonNull
  public final RecyclerView pluinListView;

  @NonNull
  public final CheckBox switchAll;

  @NonNull
  public final AppCompatTextView tvAndroidHint;

  @NonNull
  public final AppCompatTextView tvGroup;

  @NonNull
  public final AppCompatTextView tvGroupHint;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvIdHint;

  @NonNull
  public final AppCompatTextView tvOs;

  @NonNull
  public final AppCompatTextView tvOsHint;

  @NonNull
  public final TextView tvPluinName;

  /**
   * Typed as AppCompatEditText, unlike the other tv fields, so callers can read and change the
   * text the user typed here.
   */
  @NonNull
  public final AppCompatEditText tvPwd;

  @NonNull
  public final AppCompatTextView tvPwdHint;

  @NonNull
  public final AppCompatTextView tvRemark;

  @NonNull
  public final AppCompatTextView tvRemoteControl;

  @NonNull
  public final View view1;

  public ActivityDeviceDetailMdBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockTitlebardeskin8Binding blockTitleBarBinding,
      @NonNull ConstraintLayout clCamera, @NonNull ConstraintLayout clPluin,
      @NonNull ConstraintLayout clWatch, @NonNull ConstraintLayout conAndroid,
      @NonNull ConstraintLayout conFileTrans, @NonNull ConstraintLayout conInfo,
      @NonNull ConstraintLayout conLock, @NonNull ConstraintLayout conOffline,
      @NonNull ConstraintLayout conOnline, @NonNull ConstraintLayout conReboot,
      @NonNull ConstraintLayout conShutdown, @NonNull View guideBottom, @NonNull View guideTop,
      @NonNull ImageView icDeviceLock, @NonNull ImageView icDeviceOpen,
      @NonNull ImageView icDeviceReboot, @NonNull ImageView icDeviceShutdown,
      @NonNull ImageView icFileTrans, @NonNull ImageView ivCamera,
      @NonNull ImageView ivDialogTrigger, @NonNull AppCompatImageView ivHead,
      @NonNull AppCompatImageView ivStatus, @NonNull ImageView ivWatch,
      @NonNull RecyclerView pluinListView, @NonNull CheckBox switchAll,
      @NonNull AppCompatTextView tvAndroidHint, @NonNull AppCompatTextView tvGroup,
      @NonNull AppCompatTextView tvGroupHint, @NonNull AppCompatTextView tvId,
      @NonNull AppCompatTextView tvIdHint, @NonNull AppCompatTextView tvOs,
      @NonNull AppCompatTextView tvOsHint, @NonNull TextView tvPluinName,
      @NonNull AppCompatEditText tvPwd, @NonNull AppCompatTextView tvPwdHint,
      @NonNull AppCompatTextView tvRemark, @NonNull AppCompatTextView tvRemoteControl,
      @NonNull View view1) {
    // Twelve parameters share the ConstraintLayout type, so arguments passed in the wrong order
    // still compile but land in the wrong fields; bind's argument list must follow this parameter
    // order.
    this.rootView = rootView;
    this.blockTitleBarBinding = blockTitleBarBinding;
    this.clCamera = clCamera;
    this.clPluin = clPluin;
    this.clWatch = clWatch;
    this.conAndroid = conAndroid;
    this.conFileTrans = conFileTrans;
    this.conInfo = conInfo;
    this.conLock = conLock;
    this.conOffline = conOffline;
    this.conOnline = conOnline;
    this.conReboot = conReboot;
    this.conShutdown = conShutdown;
    this.guideBottom = guideBottom;
    this.guideTop = guideTop;
    this.icDeviceLock = icDeviceLock;
    this.icDeviceOpen = icDeviceOpen;
    this.icDeviceReboot = icDeviceReboot;
    this.icDeviceShutdown = icDeviceShutdown;
    this.icFileTrans = icFileTrans;
    this.ivCamera = ivCamera;
    this.ivDialogTrigger = ivDialogTrigger;
    this.ivHead = ivHead;
    this.ivStatus = ivStatus;
    this.ivWatch = ivWatch;
    this.pluinListView = pluinListView;
    this.switchAll = switchAll;
    this.tvAndroidHint = tvAndroidHint;
    this.tvGroup = tvGroup;
    this.tvGroupHint = tvGroupHint;
    this.tvId = tvId;
    this.tvIdHint = tvIdHint;
    this.tvOs = tvOs;
    this.tvOsHint = tvOsHint;
    this.tvPluinName = tvPluinName;
    this.tvPwd = tvPwd;
    this.tvPwdHint = tvPwdHint;
    this.tvRemark = tvRemark;
    this.tvRemoteControl = tvRemoteControl;
    this.view1 = view1;
  }

  /**
   * Meets the ViewBinding contract by returning the outermost view of the layout, which is the
   * view a caller attaches or shows.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailMdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // tree stays unattached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailMdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the view itself; a non-null parent is
    // still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_device_detail_md, parent, false);
    // attachToParent set to true needs a non-null parent, because with a null parent the addView
    // call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so if a required view is missing, the exception is thrown even though
    // the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailMdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name below.
    int id;
    // Every failed lookup breaks out of this labeled block and skips the return. The only way to
    // reach the throw below is a break, and at that moment id still holds the id that failed.
    // Lookups run in this fixed order, so when clCamera and tv_id are both absent, only clCamera
    // is reported.
    missingId: {
      id = R.id.block_title_bar_binding;
      // findViewById searches rootView and all of its descendants, so a view with a matching id at
      // any depth satisfies the lookup.
      View blockTitleBarBinding = rootView.findViewById(id);
      if (blockTitleBarBinding == null) {
        break missingId;
      }
      // The nested bind runs its own checks and can throw for a missing view inside the title
      // block before any later lookup here runs.
      BlockTitlebardeskin8Binding binding_blockTitleBarBinding = BlockTitlebardeskin8Binding.bind(blockTitleBarBinding);

      id = R.id.clCamera;
      // findViewById is generic, so assigning its result here inserts a cast; if a view with this
      // id exists but is not a ConstraintLayout, the result is a ClassCastException rather than
      // the missing-view exception.
      ConstraintLayout clCamera = rootView.findViewById(id);
      if (clCamera == null) {
        break missingId;
      }

      id = R.id.cl_pluin;
      ConstraintLayout clPluin = rootView.findViewById(id);
      if (clPluin == null) {
        break missingId;
      }

      id = R.id.clWatch;
      ConstraintLayout clWatch = rootView.findViewById(id);
      if (clWatch == null) {
        break missingId;
      }

      id = R.id.con_android;
      ConstraintLayout conAndroid = rootView.findViewById(id);
      if (conAndroid == null) {
        break missingId;
      }

      id = R.id.con_file_trans;
      ConstraintLayout conFileTrans = rootView.findViewById(id);
      if (conFileTrans == null) {
        break missingId;
      }

      id = R.id.con_info;
      ConstraintLayout conInfo = rootView.findViewById(id);
      if (conInfo == null) {
        break missingId;
      }

      id = R.id.con_lock;
      ConstraintLayout conLock = rootView.findViewById(id);
      if (conLock == null) {
        break missingId;
      }

      id = R.id.con_offline;
      ConstraintLayout conOffline = rootView.findViewById(id);
      if (conOffline == null) {
        break missingId;
      }

      id = R.id.con_online;
      ConstraintLayout conOnline = rootView.findViewById(id);
      if (conOnline == null) {
        break missingId;
      }

      id = R.id.con_reboot;
      ConstraintLayout conReboot = rootView.findViewById(id);
      if (conReboot == null) {
        break missingId;
      }

      id = R.id.con_shutdown;
      ConstraintLayout conShutdown = rootView.findViewById(id);
      if (conShutdown == null) {
        break missingId;
      }

      id = R.id.guide_bottom;
      View guideBottom = rootView.findViewById(id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.guide_top;
      View guideTop = rootView.findViewById(id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.ic_device_lock;
      ImageView icDeviceLock = rootView.findViewById(id);
      if (icDeviceLock == null) {
        break missingId;
      }

      id = R.id.ic_device_open;
      ImageView icDeviceOpen = rootView.findViewById(id);
      if (icDeviceOpen == null) {
        break missingId;
      }

      id = R.id.ic_device_reboot;
      ImageView icDeviceReboot = rootView.findViewById(id);
      if (icDeviceReboot == null) {
        break missingId;
      }

      id = R.id.ic_device_shutdown;
      ImageView icDeviceShutdown = rootView.findViewById(id);
      if (icDeviceShutdown == null) {
        break missingId;
      }

      id = R.id.ic_file_trans;
      ImageView icFileTrans = rootView.findViewById(id);
      if (icFileTrans == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView ivCamera = rootView.findViewById(id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_dialog_trigger;
      ImageView ivDialogTrigger = rootView.findViewById(id);
      if (ivDialogTrigger == null) {
        break missingId;
      }

      id = R.id.iv_head;
      AppCompatImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_status;
      AppCompatImageView ivStatus = rootView.findViewById(id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ivWatch;
      ImageView ivWatch = rootView.findViewById(id);
      if (ivWatch == null) {
        break missingId;
      }

      // Only the reference is captured here; adapter and layout manager are left for whoever uses
      // the binding.
      id = R.id.pluinListView;
      RecyclerView pluinListView = rootView.findViewById(id);
      if (pluinListView == null) {
        break missingId;
      }

      id = R.id.switch_all;
      // Captured as CheckBox, so callers get its checked state and change listeners through this
      // type.
      CheckBox switchAll = rootView.findViewById(id);
      if (switchAll == null) {
        break missingId;
      }

      id = R.id.tv_android_hint;
      AppCompatTextView tvAndroidHint = rootView.findViewById(id);
      if (tvAndroidHint == null) {
        break missingId;
      }

      id = R.id.tv_group;
      AppCompatTextView tvGroup = rootView.findViewById(id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_group_hint;
      AppCompatTextView tvGroupHint = rootView.findViewById(id);
      if (tvGroupHint == null) {
        break missingId;
      }

      id = R.id.tv_id;
      AppCompatTextView tvId = rootView.findViewById(id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_id_hint;
      AppCompatTextView tvIdHint = rootView.findViewById(id);
      if (tvIdHint == null) {
        break missingId;
      }

      id = R.id.tv_os;
      AppCompatTextView tvOs = rootView.findViewById(id);
      if (tvOs == null) {
        break missingId;
      }

      id = R.id.tv_os_hint;
      AppCompatTextView tvOsHint = rootView.findViewById(id);
      if (tvOsHint == null) {
        break missingId;
      }

      id = R.id.tv_pluin_name;
      TextView tvPluinName = rootView.findViewById(id);
      if (tvPluinName == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      // The lookup must find an AppCompatEditText or a subclass of it, or the assignment fails
      // with a ClassCastException.
      AppCompatEditText tvPwd = rootView.findViewById(id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_pwd_hint;
      AppCompatTextView tvPwdHint = rootView.findViewById(id);
      if (tvPwdHint == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      AppCompatTextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_remote_control;
      AppCompatTextView tvRemoteControl = rootView.findViewById(id);
      if (tvRemoteControl == null) {
        break missingId;
      }

      // Last required lookup; reaching the next statement means every id in the list resolved to a
      // view.
      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      // The cast demands a ConstraintLayout at the root of the layout; any other root class throws
      // ClassCastException here, after every child lookup has already passed.
      return new ActivityDeviceDetailMdBinding((ConstraintLayout) rootView,
          binding_blockTitleBarBinding, clCamera, clPluin, clWatch, conAndroid, conFileTrans,
          conInfo, conLock, conOffline, conOnline, conReboot, conShutdown, guideBottom, guideTop,
          icDeviceLock, icDeviceOpen, icDeviceReboot, icDeviceShutdown, icFileTrans, ivCamera,
          ivDialogTrigger, ivHead, ivStatus, ivWatch, pluinListView, switchAll, tvAndroidHint,
          tvGroup, tvGroupHint, tvId, tvIdHint, tvOs, tvOsHint, tvPluinName, tvPwd, tvPwdHint,
          tvRemark, tvRemoteControl, view1);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch that type also catch a layout whose
    // required view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
