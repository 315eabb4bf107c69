/*
 * Wraps an already inflated display panel whose root is a ShapeConstraintLayout, exposing its two
 * separator views, its mode, picture quality and resolution rows, and their state labels as typed
 * final fields. The static bind method resolves every child by ID in a fixed order. It either
 * passes all of them to the constructor together or throws for the first one it cannot find, so a
 * returned instance never holds a null reference.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

public final class LayoutToolbarDisplayBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final LinearLayout pictureQualityLayout;

  @NonNull
  public final LinearLayout resolutionLayout;

  @NonNull
  public final TextView modeState;

  @NonNull
  public final TextView pictureQualityState;

  @NonNull
  public final TextView resolutionState;

  /**
   * Only stores the references and performs no lookups or checks, so a caller that skips bind must
   * supply the matching children itself.
   */
  public LayoutToolbarDisplayBinding(@NonNull ShapeConstraintLayout rootView, @NonNull View line,
      @NonNull View line1, @NonNull LinearLayout modeLayout,
      @NonNull LinearLayout pictureQualityLayout,
      @NonNull LinearLayout resolutionLayout, @NonNull TextView modeState,
      @NonNull TextView pictureQualityState, @NonNull TextView resolutionState) {
    this.rootView = rootView;
    this.line = line;
    this.line1 = line1;
    this.modeLayout = modeLayout;
    this.pictureQualityLayout = pictureQualityLayout;
    this.resolutionLayout = resolutionLayout;
    this.modeState = modeState;
    this.pictureQualityState = pictureQualityState;
    this.resolutionState = resolutionState;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarDisplayBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after an early exit it still holds the ID whose search
    // failed.
    int id;
    // Each break leaves this labeled block and skips the return, so only the first absent ID in
    // this order is reported. For example, if line is found but line1 is not, the lookups stop
    // there and the message names line1.
    missingId: {
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_mode;
      LinearLayout modeLayout = rootView.findViewById(id);
      if (modeLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_picture_quality;
      LinearLayout pictureQualityLayout = rootView.findViewById(id);
      if (pictureQualityLayout == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_resolution;
      LinearLayout resolutionLayout = rootView.findViewById(id);
      if (resolutionLayout == null) {
        break missingId;
      }

      id = R.id.tv_mode_state;
      TextView modeState = rootView.findViewById(id);
      if (modeState == null) {
        break missingId;
      }

      id = R.id.tv_picture_quality_state;
      TextView pictureQualityState = rootView.findViewById(id);
      if (pictureQualityState == null) {
        break missingId;
      }

      id = R.id.tv_resolution_state;
      TextView resolutionState = rootView.findViewById(id);
      if (resolutionState == null) {
        break missingId;
      }

      // Assumes the layout's root is a ShapeConstraintLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new LayoutToolbarDisplayBinding((ShapeConstraintLayout) rootView, line, line1,
          modeLayout, pictureQualityLayout, resolutionLayout,
          modeState, pictureQualityState, resolutionState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
