/*
 * Binds the views of a layout whose ConstraintLayout root holds a RadioGroup with three
 * RadioButtons, a SwipeRecyclerView, a close image, a title and a LinearLayout. bind finds each
 * child by id in a fixed order, casts it, and passes all of them to the constructor, which only
 * stores them. The first id not found ends the lookups and is named in a NullPointerException.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarShortcutKeySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * This is a LinearLayout bound from ll_add_key_layout; it is not a TextView.
   */
  @NonNull
  public final LinearLayout tvAdd;

  @NonNull
  public final RadioButton rbLinux;

  @NonNull
  public final RadioButton rbMac;

  @NonNull
  public final RadioButton rbWindow;

  @NonNull
  public final RadioGroup rgPlatform;

  /**
   * Cast to SwipeRecyclerView from the com.yanzhenjie library and bound from id rv_short_cut.
   */
  @NonNull
  public final SwipeRecyclerView rvShortcutKey;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the arguments without checks. The three RadioButton parameters sit side by side, so
   * their order must stay rbLinux, rbMac, rbWindow, or the buttons are swapped silently.
   */
  public LayoutToolbarShortcutKeySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout tvAdd,
      @NonNull RadioButton rbLinux, @NonNull RadioButton rbMac, @NonNull RadioButton rbWindow,
      @NonNull RadioGroup rgPlatform, @NonNull SwipeRecyclerView rvShortcutKey,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvAdd = tvAdd;
    this.rbLinux = rbLinux;
    this.rbMac = rbMac;
    this.rbWindow = rbWindow;
    this.rgPlatform = rgPlatform;
    this.rvShortcutKey = rvShortcutKey;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarShortcutKeySettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so on a break it holds the failing id. With several views
    // missing, only the earliest in this order is reported; iv_close comes first.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_add_key_layout;
      LinearLayout tvAdd = (LinearLayout) rootView.findViewById(id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.rb_linux;
      RadioButton rbLinux = (RadioButton) rootView.findViewById(id);
      if (rbLinux == null) {
        break missingId;
      }

      id = R.id.rb_mac;
      RadioButton rbMac = (RadioButton) rootView.findViewById(id);
      if (rbMac == null) {
        break missingId;
      }

      id = R.id.rb_window;
      RadioButton rbWindow = (RadioButton) rootView.findViewById(id);
      if (rbWindow == null) {
        break missingId;
      }

      id = R.id.rg_platform;
      RadioGroup rgPlatform = (RadioGroup) rootView.findViewById(id);
      if (rgPlatform == null) {
        break missingId;
      }

      // The view under rv_short_cut must be a SwipeRecyclerView; a plain RecyclerView there throws
      // ClassCastException.
      id = R.id.rv_short_cut;
      SwipeRecyclerView rvShortcutKey = (SwipeRecyclerView) rootView.findViewById(id);
      if (rvShortcutKey == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root is cast to ConstraintLayout only
      // here.
      return new LayoutToolbarShortcutKeySettingBinding((ConstraintLayout) rootView, ivClose,
          tvAdd, rbLinux, rbMac, rbWindow, rgPlatform, rvShortcutKey, tvTitle);
    }
    // getResourceName gives the package:id/entry form. A missing rg_platform, for example, yields
    // a message ending in :id/rg_platform.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
