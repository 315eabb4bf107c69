/*
 * Binds an already inflated bottom toolbar whose root is a ShapeConstraintLayout holding one
 * LinearLayout and five AppCompatTextView children. There is no inflate method, so callers inflate
 * the layout themselves and pass its root to bind. bind resolves all six ids and either returns a
 * holder of non-null views or throws NullPointerException naming the first id it could not find.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutRemoteBottomToolbarBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  /**
   * Despite the tv prefix, this field is the LinearLayout found by R.id.ll_toolbar_expand, not a
   * text view.
   */
  @NonNull
  public final LinearLayout tvToolbarExpand;

  @NonNull
  public final AppCompatTextView tvToolbarDisplay;

  @NonNull
  public final AppCompatTextView tvToolbarKeyboard;

  @NonNull
  public final AppCompatTextView tvToolbarOperate;

  @NonNull
  public final AppCompatTextView tvToolbarPeripherals;

  @NonNull
  public final AppCompatTextView tvToolbarScreen;

  /**
   * Stores the views as given without any checks; bind is the path that ensures each one is
   * non-null.
   */
  public LayoutRemoteBottomToolbarBinding(@NonNull ShapeConstraintLayout rootView,
      @NonNull LinearLayout tvToolbarExpand, @NonNull AppCompatTextView tvToolbarDisplay,
      @NonNull AppCompatTextView tvToolbarKeyboard, @NonNull AppCompatTextView tvToolbarOperate,
      @NonNull AppCompatTextView tvToolbarPeripherals,
      @NonNull AppCompatTextView tvToolbarScreen) {
    this.rootView = rootView;
    this.tvToolbarExpand = tvToolbarExpand;
    this.tvToolbarDisplay = tvToolbarDisplay;
    this.tvToolbarKeyboard = tvToolbarKeyboard;
    this.tvToolbarOperate = tvToolbarOperate;
    this.tvToolbarPeripherals = tvToolbarPeripherals;
    this.tvToolbarScreen = tvToolbarScreen;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * All six lookups are required and checked in the order expand, display, keyboard, operate,
   * peripherals, screen, and the first null decides which id the error names.
   */
  @NonNull
  public static LayoutRemoteBottomToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.ll_toolbar_expand;
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth under it.
      LinearLayout tvToolbarExpand = rootView.findViewById(id);
      if (tvToolbarExpand == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_display;
      AppCompatTextView tvToolbarDisplay = rootView.findViewById(id);
      if (tvToolbarDisplay == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_keyboard;
      AppCompatTextView tvToolbarKeyboard = rootView.findViewById(id);
      if (tvToolbarKeyboard == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_operate;
      AppCompatTextView tvToolbarOperate = rootView.findViewById(id);
      if (tvToolbarOperate == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_peripherals;
      AppCompatTextView tvToolbarPeripherals = rootView.findViewById(id);
      if (tvToolbarPeripherals == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_screen;
      AppCompatTextView tvToolbarScreen = rootView.findViewById(id);
      if (tvToolbarScreen == null) {
        break missingId;
      }

      // The root itself must be a ShapeConstraintLayout; any other type makes this cast throw
      // ClassCastException instead of returning a binding.
      return new LayoutRemoteBottomToolbarBinding((ShapeConstraintLayout) rootView, tvToolbarExpand,
          tvToolbarDisplay, tvToolbarKeyboard, tvToolbarOperate, tvToolbarPeripherals,
          tvToolbarScreen);
    }
    // getResourceName turns the int id into its package:id/name form, so if only the screen view
    // is missing the message ends in :id/tv_toolbar_screen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
