/*
 * Binds an inflated operations toolbar panel, rooted in a ShapeLinearLayout, to eighteen child
 * views: a checkbox, five icons, eight row layouts, a MaxHeightScrollView and four state labels.
 * bind acts as the factory and searches the root for each child by ID in a set order. It stops at
 * the first child it cannot find and throws a NullPointerException naming it; otherwise it passes
 * all eighteen to the constructor. Every field is final and assigned exactly once there, so an
 * instance keeps the same views for its whole life.
 */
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

public final class LayoutToolbarOperateBinding implements ViewBinding {
  /**
   * Kept as ShapeLinearLayout so getRoot can return it with that type.
   */
  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final CheckBox fixedCheckBox;

  @NonNull
  public final ImageView ctrlCombineIcon;

  @NonNull
  public final ImageView screenStateIcon;

  @NonNull
  public final ImageView soundStateIcon;

  @NonNull
  public final ImageView taskIcon;

  @NonNull
  public final LinearLayout cadLayout;

  @NonNull
  public final LinearLayout fileLayout;

  @NonNull
  public final LinearLayout fixedLayout;

  @NonNull
  public final LinearLayout lockLayout;

  @NonNull
  public final LinearLayout rebootLayout;

  @NonNull
  public final LinearLayout screenLayout;

  @NonNull
  public final LinearLayout taskLayout;

  @NonNull
  public final LinearLayout voiceLayout;

  @NonNull
  public final MaxHeightScrollView scrollView;

  @NonNull
  public final TextView cadStateText;

  @NonNull
  public final TextView screenStateText;

  @NonNull
  public final TextView soundStateText;

  @NonNull
  public final TextView taskStateText;

  /**
   * Stores the resolved views in the order bind passes them. Several parameters share a type, so
   * swapping two LinearLayout or TextView arguments would still compile; the argument order at the
   * call in bind must match this list.
   */
  public LayoutToolbarOperateBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull CheckBox fixedCheckBox, @NonNull ImageView ctrlCombineIcon,
      @NonNull ImageView screenStateIcon, @NonNull ImageView soundStateIcon, @NonNull ImageView taskIcon,
      @NonNull LinearLayout cadLayout, @NonNull LinearLayout fileLayout,
      @NonNull LinearLayout fixedLayout, @NonNull LinearLayout lockLayout,
      @NonNull LinearLayout rebootLayout, @NonNull LinearLayout screenLayout,
      @NonNull LinearLayout taskLayout, @NonNull LinearLayout voiceLayout,
      @NonNull MaxHeightScrollView scrollView, @NonNull TextView cadStateText,
      @NonNull TextView screenStateText, @NonNull TextView soundStateText,
      @NonNull TextView taskStateText) {
    this.rootView = rootView;
    this.fixedCheckBox = fixedCheckBox;
    this.ctrlCombineIcon = ctrlCombineIcon;
    this.screenStateIcon = screenStateIcon;
    this.soundStateIcon = soundStateIcon;
    this.taskIcon = taskIcon;
    this.cadLayout = cadLayout;
    this.fileLayout = fileLayout;
    this.fixedLayout = fixedLayout;
    this.lockLayout = lockLayout;
    this.rebootLayout = rebootLayout;
    this.screenLayout = screenLayout;
    this.taskLayout = taskLayout;
    this.voiceLayout = voiceLayout;
    this.scrollView = scrollView;
    this.cadStateText = cadStateText;
    this.screenStateText = screenStateText;
    this.soundStateText = soundStateText;
    this.taskStateText = taskStateText;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarOperateBinding bind(@NonNull View rootView) {
    // Updated before each findViewById, so when a lookup fails it still identifies the failing
    // view for the message below.
    int id;
    // Every null check breaks out of this labeled block and bypasses the return, and later lookups
    // are skipped. With cb_remote_toolbar_op_fixed and tv_task_state both absent, only the
    // checkbox ID is named.
    missingId: {
      id = R.id.cb_remote_toolbar_op_fixed;
      CheckBox fixedCheckBox = rootView.findViewById(id);
      if (fixedCheckBox == null) {
        break missingId;
      }

      id = R.id.ivCtrlCombine;
      ImageView ctrlCombineIcon = rootView.findViewById(id);
      if (ctrlCombineIcon == null) {
        break missingId;
      }

      id = R.id.iv_screen_state;
      ImageView screenStateIcon = rootView.findViewById(id);
      if (screenStateIcon == null) {
        break missingId;
      }

      id = R.id.iv_sound_state;
      ImageView soundStateIcon = rootView.findViewById(id);
      if (soundStateIcon == null) {
        break missingId;
      }

      id = R.id.ivTask;
      ImageView taskIcon = rootView.findViewById(id);
      if (taskIcon == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_cad;
      LinearLayout cadLayout = rootView.findViewById(id);
      if (cadLayout == null) {
        break missingId;
      }

      // LayoutToolbarInteractiveBinding also binds this ID, as opFileLayout; since findViewById
      // searches only beneath the given root, each binding gets the view carrying that ID under
      // its own root.
      id = R.id.ll_remote_toolbar_op_file;
      LinearLayout fileLayout = rootView.findViewById(id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_fixed;
      LinearLayout fixedLayout = rootView.findViewById(id);
      if (fixedLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_lock;
      LinearLayout lockLayout = rootView.findViewById(id);
      if (lockLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_reboot;
      LinearLayout rebootLayout = rootView.findViewById(id);
      if (rebootLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_screen;
      LinearLayout screenLayout = rootView.findViewById(id);
      if (screenLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_task;
      LinearLayout taskLayout = rootView.findViewById(id);
      if (taskLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_op_voice;
      LinearLayout voiceLayout = rootView.findViewById(id);
      if (voiceLayout == null) {
        break missingId;
      }

      id = R.id.sv_operate;
      MaxHeightScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_cad_state;
      TextView cadStateText = rootView.findViewById(id);
      if (cadStateText == null) {
        break missingId;
      }

      id = R.id.tv_screen_state;
      TextView screenStateText = rootView.findViewById(id);
      if (screenStateText == null) {
        break missingId;
      }

      id = R.id.tv_sound_state;
      TextView soundStateText = rootView.findViewById(id);
      if (soundStateText == null) {
        break missingId;
      }

      id = R.id.tv_task_state;
      TextView taskStateText = rootView.findViewById(id);
      if (taskStateText == null) {
        break missingId;
      }

      // Casts the root to ShapeLinearLayout; a root of another type throws ClassCastException
      // here, after every child lookup has already succeeded.
      return new LayoutToolbarOperateBinding((ShapeLinearLayout) rootView, fixedCheckBox,
          ctrlCombineIcon, screenStateIcon, soundStateIcon, taskIcon, cadLayout,
          fileLayout, fixedLayout, lockLayout,
          rebootLayout, screenLayout, taskLayout,
          voiceLayout, scrollView, cadStateText, screenStateText, soundStateText, taskStateText);
    }
    // Reached only through a break; getResourceName turns the saved integer ID into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
