package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.host_module.R;

/**
 * Holds typed references to the views of one inflated toolbar layout, so callers skip repeated
 * lookups. Every field is non-null once bind succeeds.
 */
public final class LayoutToolbarDisplayBinding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final LinearLayout llRemoteToolbarMode;

  @NonNull
  public final LinearLayout llRemoteToolbarPictureQuality;

  @NonNull
  public final LinearLayout llRemoteToolbarResolution;

  @NonNull
  public final TextView tvModeState;

  @NonNull
  public final TextView tvPictureQualityState;

  @NonNull
  public final TextView tvResolutionState;

  /**
   * Only stores the references; it does not check that they belong to rootView, so bind is the
   * path that guarantees that.
   */
  public LayoutToolbarDisplayBinding(@NonNull ShapeConstraintLayout rootView, @NonNull View line,
      @NonNull View line1, @NonNull LinearLayout llRemoteToolbarMode,
      @NonNull LinearLayout llRemoteToolbarPictureQuality,
      @NonNull LinearLayout llRemoteToolbarResolution, @NonNull TextView tvModeState,
      @NonNull TextView tvPictureQualityState, @NonNull TextView tvResolutionState) {
    this.rootView = rootView;
    this.line = line;
    this.line1 = line1;
    this.llRemoteToolbarMode = llRemoteToolbarMode;
    this.llRemoteToolbarPictureQuality = llRemoteToolbarPictureQuality;
    this.llRemoteToolbarResolution = llRemoteToolbarResolution;
    this.tvModeState = tvModeState;
    this.tvPictureQualityState = tvPictureQualityState;
    this.tvResolutionState = tvResolutionState;
  }

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each required child under rootView and fails on the first one absent. The cast of
   * rootView to ShapeConstraintLayout throws ClassCastException if the layout root is any other
   * type.
   */
  @NonNull
  public static LayoutToolbarDisplayBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so a break leaves id naming exactly the
    // view that was not found.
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
      LinearLayout llRemoteToolbarMode = rootView.findViewById(id);
      if (llRemoteToolbarMode == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_picture_quality;
      LinearLayout llRemoteToolbarPictureQuality = rootView.findViewById(id);
      if (llRemoteToolbarPictureQuality == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_resolution;
      LinearLayout llRemoteToolbarResolution = rootView.findViewById(id);
      if (llRemoteToolbarResolution == null) {
        break missingId;
      }

      id = R.id.tv_mode_state;
      TextView tvModeState = rootView.findViewById(id);
      if (tvModeState == null) {
        break missingId;
      }

      id = R.id.tv_picture_quality_state;
      TextView tvPictureQualityState = rootView.findViewById(id);
      if (tvPictureQualityState == null) {
        break missingId;
      }

      id = R.id.tv_resolution_state;
      TextView tvResolutionState = rootView.findViewById(id);
      if (tvResolutionState == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new LayoutToolbarDisplayBinding((ShapeConstraintLayout) rootView, line, line1,
          llRemoteToolbarMode, llRemoteToolbarPictureQuality, llRemoteToolbarResolution,
          tvModeState, tvPictureQualityState, tvResolutionState);
    }
    // Turns the numeric id into its resource name so the exception names the missing view. This
    // line runs only after a lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
