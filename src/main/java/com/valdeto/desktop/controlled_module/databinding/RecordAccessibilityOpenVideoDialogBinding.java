/*
 * Inflates or binds a dialog layout and exposes its inner content container and image view as
 * typed fields. Both inflate overloads end in bind, which checks layoutContent first, then ivGif,
 * and throws naming the first one missing; the constructor only stores references.
 */
package com.valdeto.desktop.controlled_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.controlled_module.R;

/**
 * Binds R.layout.record_accessibility_open_video_dialog, whose root must be a ConstraintLayout
 * holding layoutContent and ivGif.
 */
public final class RecordAccessibilityOpenVideoDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ImageView ivGif;

  public RecordAccessibilityOpenVideoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutContent, @NonNull ImageView ivGif) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.ivGif = ivGif;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordAccessibilityOpenVideoDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root's layout attributes are not converted to layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordAccessibilityOpenVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not parent, is returned and bound.
    View root = inflater.inflate(R.layout.record_accessibility_open_video_dialog, parent, false);
    // A true attachToParent with a null parent fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordAccessibilityOpenVideoDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutContent;
      ConstraintLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.ivGif;
      ImageView ivGif = rootView.findViewById(id);
      if (ivGif == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the view passed to bind is not a
      // ConstraintLayout.
      return new RecordAccessibilityOpenVideoDialogBinding((ConstraintLayout) rootView, layoutContent,
          ivGif);
    }
    // If ivGif is absent the message ends in id/ivGif; layoutContent is reported instead when both
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
