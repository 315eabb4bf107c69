/*
 * Binds an already inflated hot-key layout whose root must be a LinearLayout, exposing its
 * settings image and its RecyclerView. There is no inflate method here, so the caller inflates the
 * layout and passes its root to bind. bind throws a NullPointerException naming iv_setting or
 * rv_short_cut if either one is absent.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class LayoutCustomHotKeyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RecyclerView rvShortCut;

  public LayoutCustomHotKeyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSetting,
      @NonNull RecyclerView rvShortCut) {
    this.rootView = rootView;
    this.ivSetting = ivSetting;
    this.rvShortCut = rvShortCut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomHotKeyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_setting;
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.rv_short_cut;
      RecyclerView rvShortCut = rootView.findViewById(id);
      if (rvShortCut == null) {
        break missingId;
      }

      // Both child checks pass before this cast, so a root of another type fails here with
      // ClassCastException rather than with the missing-view message.
      return new LayoutCustomHotKeyBinding((LinearLayout) rootView, ivSetting, rvShortCut);
    }
    // If iv_setting is absent, id is never moved on to rv_short_cut, so the message names
    // iv_setting even when both views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
