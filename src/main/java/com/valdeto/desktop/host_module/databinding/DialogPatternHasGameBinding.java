/*
 * Binds the views of the dialog_pattern_has_game layout to typed fields, so callers reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, both of which end in bind, or passes an already inflated tree straight to bind. bind
 * resolves each view by ID and hands the results to the constructor, which stores them in final
 * fields, and getRoot returns the top ConstraintLayout. Three image views are optional and may be
 * null. Every other view is required, and a missing one stops binding with an exception naming its
 * resource.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.host_module.R;

public final class DialogPatternHasGameBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CheckBox allCheckBox;

  @NonNull
  public final CheckBox highPerformanceCheckBox;

  @NonNull
  public final CheckBox joystickMappingCheckBox;

  /**
   * Null when the layout has no ivAlbum view; ivPluginBg and ivPluginIcon below follow the same
   * rule, so callers must null-check all three.
   */
  @Nullable
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView closeImage;

  @Nullable
  public final ImageView ivPluginBg;

  @Nullable
  public final ImageView ivPluginIcon;

  @NonNull
  public final View line;

  @NonNull
  public final ConstraintLayout llContent;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvHighPerformance;

  @NonNull
  public final TextView tvHighPerformanceTips;

  @NonNull
  public final TextView joystickMappingText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references exactly as given and performs no null checks, so bind is the path that
   * enforces the required views.
   */
  public DialogPatternHasGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button confirmButton, @NonNull CheckBox allCheckBox,
      @NonNull CheckBox highPerformanceCheckBox, @NonNull CheckBox joystickMappingCheckBox,
      @Nullable ImageView ivAlbum, @NonNull ImageView closeImage, @Nullable ImageView ivPluginBg,
      @Nullable ImageView ivPluginIcon, @NonNull View line, @NonNull ConstraintLayout llContent,
      @NonNull TextView tvAll, @NonNull TextView tvHighPerformance,
      @NonNull TextView tvHighPerformanceTips, @NonNull TextView joystickMappingText,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.allCheckBox = allCheckBox;
    this.highPerformanceCheckBox = highPerformanceCheckBox;
    this.joystickMappingCheckBox = joystickMappingCheckBox;
    this.ivAlbum = ivAlbum;
    this.closeImage = closeImage;
    this.ivPluginBg = ivPluginBg;
    this.ivPluginIcon = ivPluginIcon;
    this.line = line;
    this.llContent = llContent;
    this.tvAll = tvAll;
    this.tvHighPerformance = tvHighPerformance;
    this.tvHighPerformanceTips = tvHighPerformanceTips;
    this.joystickMappingText = joystickMappingText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment, so the returned root is left detached.
   */
  @NonNull
  public static DialogPatternHasGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPatternHasGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the inflater returns the layout root
    // itself rather than the parent; a non-null parent still supplies layout params for the root.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_pattern_has_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPatternHasGameBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent required lookup, so after a break it names the missing view.
    // For example, if btnConfirm resolves but cbAll does not, the exception names cbAll.
    int id;
    // Each required lookup leaves this labeled block on null, which skips the return and falls
    // through to the throw. Lookups run top to bottom, so only the first missing view is reported.
    missingId: {
      id = R.id.btnConfirm;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.cbAll;
      CheckBox allCheckBox = rootView.findViewById(id);
      if (allCheckBox == null) {
        break missingId;
      }

      id = R.id.cbHighPerformance;
      CheckBox highPerformanceCheckBox = rootView.findViewById(id);
      if (highPerformanceCheckBox == null) {
        break missingId;
      }

      id = R.id.cbJoystickMapping;
      CheckBox joystickMappingCheckBox = rootView.findViewById(id);
      if (joystickMappingCheckBox == null) {
        break missingId;
      }

      // Optional view, may be absent
      ImageView ivAlbum = rootView.findViewById(R.id.ivAlbum);

      id = R.id.ivClose;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      // Optional views, may be absent
      ImageView ivPluginBg = rootView.findViewById(R.id.ivPluginBg);
      ImageView ivPluginIcon = rootView.findViewById(R.id.ivPluginIcon);

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.llContent;
      ConstraintLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvAll;
      TextView tvAll = rootView.findViewById(id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tvHighPerformance;
      TextView tvHighPerformance = rootView.findViewById(id);
      if (tvHighPerformance == null) {
        break missingId;
      }

      id = R.id.tvHighPerformanceTips;
      TextView tvHighPerformanceTips = rootView.findViewById(id);
      if (tvHighPerformanceTips == null) {
        break missingId;
      }

      id = R.id.tvJoystickMapping;
      TextView joystickMappingText = rootView.findViewById(id);
      if (joystickMappingText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a tree with another root type fails with
      // ClassCastException, and only after every lookup has succeeded.
      return new DialogPatternHasGameBinding((ConstraintLayout) rootView, confirmButton, allCheckBox,
          highPerformanceCheckBox, joystickMappingCheckBox, ivAlbum, closeImage, ivPluginBg, ivPluginIcon, line,
          llContent, tvAll, tvHighPerformance, tvHighPerformanceTips, joystickMappingText, tvTitle);
    }
    // Reached only when a required view was missing; getResourceName turns the numeric ID into its
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
