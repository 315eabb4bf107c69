/*
 * Binds the views of a layout with a ConstraintLayout root that holds a RadioGroup of two
 * RadioButtons, two RecyclerViews, back and close images, a title, and a LinearLayout next to a
 * Button. bind looks up each child id in a fixed order, casts it, and passes all of them to the
 * constructor, which only stores them. The first id not found stops the lookups and is named in a
 * NullPointerException. getRoot returns the root that was given to bind.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarShortcutKeyAddBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Typed Button and bound from id btn_shortcut_key_confirm.
   */
  @NonNull
  public final Button tvSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RadioButton rbKeyboard;

  @NonNull
  public final RadioButton rbSystem;

  /**
   * Bound from id rg_system_keyboard.
   */
  @NonNull
  public final RadioGroup rgShortcutType;

  /**
   * Bound from id rv_keyboard_key_view.
   */
  @NonNull
  public final RecyclerView rvKeyboardKey;

  /**
   * Bound from id rv_system_operation_view.
   */
  @NonNull
  public final RecyclerView rvSystemOperation;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores each argument without checks. rbKeyboard and rbSystem share a type, and so do
   * rvKeyboardKey and rvSystemOperation. Swapping either pair still compiles but wires the wrong
   * views, so the order must match the declaration.
   */
  public LayoutToolbarShortcutKeyAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull Button tvSave,
      @NonNull ImageView ivBack, @NonNull ImageView ivClose, @NonNull RadioButton rbKeyboard,
      @NonNull RadioButton rbSystem, @NonNull RadioGroup rgShortcutType,
      @NonNull RecyclerView rvKeyboardKey, @NonNull RecyclerView rvSystemOperation,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.tvSave = tvSave;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.rbKeyboard = rbKeyboard;
    this.rbSystem = rbSystem;
    this.rgShortcutType = rgShortcutType;
    this.rvKeyboardKey = rvKeyboardKey;
    this.rvSystemOperation = rvSystemOperation;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already be the inflated root of this layout. Each of the ten lookups casts to
   * its field type, so a view of another type under a listed id throws ClassCastException.
   */
  @NonNull
  public static LayoutToolbarShortcutKeyAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This is the first lookup. If bottom_block_layout and any later view are both missing, the
      // message names bottom_block_layout.
      id = R.id.bottom_block_layout;
      LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_shortcut_key_confirm;
      Button tvSave = (Button) rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rb_keyboard;
      RadioButton rbKeyboard = (RadioButton) rootView.findViewById(id);
      if (rbKeyboard == null) {
        break missingId;
      }

      id = R.id.rb_system;
      RadioButton rbSystem = (RadioButton) rootView.findViewById(id);
      if (rbSystem == null) {
        break missingId;
      }

      id = R.id.rg_system_keyboard;
      RadioGroup rgShortcutType = (RadioGroup) rootView.findViewById(id);
      if (rgShortcutType == null) {
        break missingId;
      }

      id = R.id.rv_keyboard_key_view;
      RecyclerView rvKeyboardKey = (RecyclerView) rootView.findViewById(id);
      if (rvKeyboardKey == null) {
        break missingId;
      }

      id = R.id.rv_system_operation_view;
      RecyclerView rvSystemOperation = (RecyclerView) rootView.findViewById(id);
      if (rvSystemOperation == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all ten lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new LayoutToolbarShortcutKeyAddBinding((ConstraintLayout) rootView, bottomLayout,
          tvSave, ivBack, ivClose, rbKeyboard, rbSystem, rgShortcutType,
          rvKeyboardKey, rvSystemOperation, tvTitle);
    }
    // The numeric id becomes its full resource name. For example, a missing iv_close yields a
    // message ending in :id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
