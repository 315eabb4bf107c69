/*
 * Holds typed references to the views of the shortcut-key settings screen: a Linux, a Mac and a
 * Windows block, each with a container, a linear layout and two text views, plus a shared title
 * bar, a header text and two lines. Both inflate overloads load activity_shortcut_key_setting and
 * end in bind, which can also be handed an already inflated tree. bind looks up each required
 * child by id and only builds the instance once every lookup has succeeded. The fields are final,
 * so the object keeps pointing at the same views for as long as the caller holds it. A layout
 * missing any listed id makes bind throw instead of returning a partial object.
 */
package com.valdeto.desktop.myprofile_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.myprofile_module.R;

/**
 * getRoot hands back the outermost ConstraintLayout, which bind gets by casting the view it
 * receives, so the layout's root element must be a ConstraintLayout or that cast fails with a
 * ClassCastException.
 */
public final class ActivityShortcutKeySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLinuxBlock;

  @NonNull
  public final ConstraintLayout clMacBlock;

  @NonNull
  public final ConstraintLayout clWindowsBlock;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final LinearLayout llLinuxLayout;

  @NonNull
  public final LinearLayout llMacLayout;

  @NonNull
  public final LinearLayout llWindowsLayout;

  /**
   * Not a view but a nested binding over the included title bar; bind builds it from the included
   * root only after checking that root exists.
   */
  @NonNull
  public final BlockNewTitlebarBinding shortcutKeySettingHeadLayout;

  @NonNull
  public final TextView tvLinuxCommand;

  @NonNull
  public final TextView tvLinuxConfigure;

  @NonNull
  public final TextView tvMacCommand;

  @NonNull
  public final TextView tvMacConfigure;

  @NonNull
  public final TextView tvSystemShortcutText;

  @NonNull
  public final TextView tvWinCommand;

  @NonNull
  public final TextView tvWindowsConfigure;

  /**
   * Stores each reference exactly as given and checks nothing itself; bind is the caller that
   * passes views it has already checked for null.
   */
  public ActivityShortcutKeySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLinuxBlock, @NonNull ConstraintLayout clMacBlock,
      @NonNull ConstraintLayout clWindowsBlock, @NonNull View line1, @NonNull View line2,
      @NonNull LinearLayout llLinuxLayout, @NonNull LinearLayout llMacLayout,
      @NonNull LinearLayout llWindowsLayout,
      @NonNull BlockNewTitlebarBinding shortcutKeySettingHeadLayout,
      @NonNull TextView tvLinuxCommand, @NonNull TextView tvLinuxConfigure,
      @NonNull TextView tvMacCommand, @NonNull TextView tvMacConfigure,
      @NonNull TextView tvSystemShortcutText, @NonNull TextView tvWinCommand,
      @NonNull TextView tvWindowsConfigure) {
    this.rootView = rootView;
    this.clLinuxBlock = clLinuxBlock;
    this.clMacBlock = clMacBlock;
    this.clWindowsBlock = clWindowsBlock;
    this.line1 = line1;
    this.line2 = line2;
    this.llLinuxLayout = llLinuxLayout;
    this.llMacLayout = llMacLayout;
    this.llWindowsLayout = llWindowsLayout;
    this.shortcutKeySettingHeadLayout = shortcutKeySettingHeadLayout;
    this.tvLinuxCommand = tvLinuxCommand;
    this.tvLinuxConfigure = tvLinuxConfigure;
    this.tvMacCommand = tvMacCommand;
    this.tvMacConfigure = tvMacConfigure;
    this.tvSystemShortcutText = tvSystemShortcutText;
    this.tvWinCommand = tvWinCommand;
    this.tvWindowsConfigure = tvWindowsConfigure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortcutKeySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build the root's layout parameters for,
    // so the XML layout attributes on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutKeySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching happens through addView below. The
    // returned root is therefore the layout's own root rather than the parent, and passing the
    // parent still lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_shortcut_key_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutKeySettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing view is ever
    // reported. For example, if both cl_mac_block and tv_win_command were absent, the message
    // would name cl_mac_block and tv_win_command would never be searched for.
    missingId: {
      id = R.id.cl_linux_block;
      // findViewById searches the whole subtree under rootView, so a matching view may sit at any
      // depth, not only as a direct child.
      ConstraintLayout clLinuxBlock = rootView.findViewById(id);
      if (clLinuxBlock == null) {
        break missingId;
      }

      id = R.id.cl_mac_block;
      ConstraintLayout clMacBlock = rootView.findViewById(id);
      if (clMacBlock == null) {
        break missingId;
      }

      id = R.id.cl_windows_block;
      ConstraintLayout clWindowsBlock = rootView.findViewById(id);
      if (clWindowsBlock == null) {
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

      id = R.id.ll_linux_layout;
      LinearLayout llLinuxLayout = rootView.findViewById(id);
      if (llLinuxLayout == null) {
        break missingId;
      }

      id = R.id.ll_mac_layout;
      LinearLayout llMacLayout = rootView.findViewById(id);
      if (llMacLayout == null) {
        break missingId;
      }

      id = R.id.ll_windows_layout;
      LinearLayout llWindowsLayout = rootView.findViewById(id);
      if (llWindowsLayout == null) {
        break missingId;
      }

      id = R.id.shortcut_key_setting_head_layout;
      View shortcutKeySettingHeadLayout = rootView.findViewById(id);
      if (shortcutKeySettingHeadLayout == null) {
        break missingId;
      }
      // The null check above runs first, so an absent include is reported under its own id before
      // the nested binding is created.
      BlockNewTitlebarBinding binding_shortcutKeySettingHeadLayout = BlockNewTitlebarBinding.bind(shortcutKeySettingHeadLayout);

      id = R.id.tv_linux_command;
      TextView tvLinuxCommand = rootView.findViewById(id);
      if (tvLinuxCommand == null) {
        break missingId;
      }

      id = R.id.tv_linux_configure;
      TextView tvLinuxConfigure = rootView.findViewById(id);
      if (tvLinuxConfigure == null) {
        break missingId;
      }

      id = R.id.tv_mac_command;
      TextView tvMacCommand = rootView.findViewById(id);
      if (tvMacCommand == null) {
        break missingId;
      }

      id = R.id.tv_mac_configure;
      TextView tvMacConfigure = rootView.findViewById(id);
      if (tvMacConfigure == null) {
        break missingId;
      }

      id = R.id.tv_system_shortcut_text;
      TextView tvSystemShortcutText = rootView.findViewById(id);
      if (tvSystemShortcutText == null) {
        break missingId;
      }

      id = R.id.tv_win_command;
      TextView tvWinCommand = rootView.findViewById(id);
      if (tvWinCommand == null) {
        break missingId;
      }

      id = R.id.tv_windows_configure;
      TextView tvWindowsConfigure = rootView.findViewById(id);
      if (tvWindowsConfigure == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast here is the only place the
      // root's type is checked.
      return new ActivityShortcutKeySettingBinding((ConstraintLayout) rootView, clLinuxBlock,
          clMacBlock, clWindowsBlock, line1, line2, llLinuxLayout, llMacLayout, llWindowsLayout,
          binding_shortcutKeySettingHeadLayout, tvLinuxCommand, tvLinuxConfigure, tvMacCommand,
          tvMacConfigure, tvSystemShortcutText, tvWinCommand, tvWindowsConfigure);
    }
    // id still holds the value set just before the failing lookup; getResourceName turns that
    // number into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with an absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
