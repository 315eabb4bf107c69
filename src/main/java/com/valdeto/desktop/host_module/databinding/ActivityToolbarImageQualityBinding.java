/*
 * Gives typed access to the inflated activity_toolbar_image_quality layout. It has four groups
 * named auto, custom, fluency and rc, each with a container, an icon, a text and a hint text, plus
 * a default container, three divider lines and an included title bar. Inflate passes the layout
 * root to bind, which resolves twenty-one children by id in a fixed order. The instance is built
 * only when every child is found. Field names are longer than the layout ids, so layout changes
 * must be matched in bind.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.shape.ShapeConstraintLayout;
import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.host_module.R;

public final class ActivityToolbarImageQualityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Three containers are typed as ShapeConstraintLayout, while customContainer and
   * defaultContainer are plain ConstraintLayout. bind assigns the view at each id to these exact
   * types, so the layout must use matching classes there.
   */
  @NonNull
  public final ShapeConstraintLayout autoContainer;

  @NonNull
  public final ConstraintLayout customContainer;

  @NonNull
  public final ConstraintLayout defaultContainer;

  @NonNull
  public final ShapeConstraintLayout fluencyContainer;

  @NonNull
  public final ShapeConstraintLayout rcContainer;

  /**
   * The icons come from ivAutoSelect, ivCustomSelect, ivFluencySelect and ivRCSelect.
   */
  @NonNull
  public final ImageView autoSelectIcon;

  @NonNull
  public final ImageView customSelectIcon;

  @NonNull
  public final ImageView fluencySelectIcon;

  @NonNull
  public final ImageView rcSelectIcon;

  /**
   * The three dividers come from line_first, line_sec and line_tri.
   */
  @NonNull
  public final View firstLine;

  @NonNull
  public final View secondLine;

  @NonNull
  public final View thirdLine;

  @NonNull
  public final BlockNewTitlebarBinding toolbarHeadLayout;

  /**
   * Each text/hint pair comes from tvX and tvXHint; for example, autoText comes from tvAuto and
   * autoHintText from tvAutoHint.
   */
  @NonNull
  public final TextView autoText;

  @NonNull
  public final TextView autoHintText;

  @NonNull
  public final TextView customText;

  @NonNull
  public final TextView customHintText;

  @NonNull
  public final TextView fluencyText;

  @NonNull
  public final TextView fluencyHintText;

  @NonNull
  public final TextView rcText;

  @NonNull
  public final TextView rcHintText;

  /**
   * Only stores the references without checking them; bind is the path that guarantees each one
   * comes from the matching id.
   */
  public ActivityToolbarImageQualityBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeConstraintLayout autoContainer,
      @NonNull ConstraintLayout customContainer, @NonNull ConstraintLayout defaultContainer,
      @NonNull ShapeConstraintLayout fluencyContainer, @NonNull ShapeConstraintLayout rcContainer,
      @NonNull ImageView autoSelectIcon, @NonNull ImageView customSelectIcon,
      @NonNull ImageView fluencySelectIcon, @NonNull ImageView rcSelectIcon,
      @NonNull View firstLine, @NonNull View secondLine, @NonNull View thirdLine,
      @NonNull BlockNewTitlebarBinding toolbarHeadLayout, @NonNull TextView autoText,
      @NonNull TextView autoHintText, @NonNull TextView customText,
      @NonNull TextView customHintText, @NonNull TextView fluencyText,
      @NonNull TextView fluencyHintText, @NonNull TextView rcText, @NonNull TextView rcHintText) {
    this.rootView = rootView;
    this.autoContainer = autoContainer;
    this.customContainer = customContainer;
    this.defaultContainer = defaultContainer;
    this.fluencyContainer = fluencyContainer;
    this.rcContainer = rcContainer;
    this.autoSelectIcon = autoSelectIcon;
    this.customSelectIcon = customSelectIcon;
    this.fluencySelectIcon = fluencySelectIcon;
    this.rcSelectIcon = rcSelectIcon;
    this.firstLine = firstLine;
    this.secondLine = secondLine;
    this.thirdLine = thirdLine;
    this.toolbarHeadLayout = toolbarHeadLayout;
    this.autoText = autoText;
    this.autoHintText = autoHintText;
    this.customText = customText;
    this.customHintText = customHintText;
    this.fluencyText = fluencyText;
    this.fluencyHintText = fluencyHintText;
    this.rcText = rcText;
    this.rcHintText = rcHintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToolbarImageQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarImageQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind always gets the layout root rather than the parent. When
    // attachToParent is true, the parent must be non-null and receives the root through addView.
    View root = inflater.inflate(R.layout.activity_toolbar_image_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarImageQualityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every lookup assigns id first, so at a break id names exactly the first absent child. For
    // example, with both tvRC and tvRCHint absent, only tvRC is reported.
    missingId: {
      id = R.id.conAuto;
      // The generic findViewById result is cast on assignment. A view of another class at conAuto
      // throws ClassCastException instead of taking the missing-view path.
      ShapeConstraintLayout autoContainer = rootView.findViewById(id);
      if (autoContainer == null) {
        break missingId;
      }

      id = R.id.conCustom;
      ConstraintLayout customContainer = rootView.findViewById(id);
      if (customContainer == null) {
        break missingId;
      }

      // conDefault is the only container with no matching icon, text or hint fields.
      id = R.id.conDefault;
      ConstraintLayout defaultContainer = rootView.findViewById(id);
      if (defaultContainer == null) {
        break missingId;
      }

      id = R.id.conFluency;
      ShapeConstraintLayout fluencyContainer = rootView.findViewById(id);
      if (fluencyContainer == null) {
        break missingId;
      }

      id = R.id.conRC;
      ShapeConstraintLayout rcContainer = rootView.findViewById(id);
      if (rcContainer == null) {
        break missingId;
      }

      id = R.id.ivAutoSelect;
      ImageView autoSelectIcon = rootView.findViewById(id);
      if (autoSelectIcon == null) {
        break missingId;
      }

      id = R.id.ivCustomSelect;
      ImageView customSelectIcon = rootView.findViewById(id);
      if (customSelectIcon == null) {
        break missingId;
      }

      id = R.id.ivFluencySelect;
      ImageView fluencySelectIcon = rootView.findViewById(id);
      if (fluencySelectIcon == null) {
        break missingId;
      }

      id = R.id.ivRCSelect;
      ImageView rcSelectIcon = rootView.findViewById(id);
      if (rcSelectIcon == null) {
        break missingId;
      }

      id = R.id.line_first;
      View firstLine = rootView.findViewById(id);
      if (firstLine == null) {
        break missingId;
      }

      id = R.id.line_sec;
      View secondLine = rootView.findViewById(id);
      if (secondLine == null) {
        break missingId;
      }

      id = R.id.line_tri;
      View thirdLine = rootView.findViewById(id);
      if (thirdLine == null) {
        break missingId;
      }

      id = R.id.toolbar_image_quality_head_layout;
      View toolbarHeadLayout = rootView.findViewById(id);
      if (toolbarHeadLayout == null) {
        break missingId;
      }
      // The title bar is wrapped as soon as it is found, before the eight text views are looked
      // up.
      BlockNewTitlebarBinding binding_toolbarHeadLayout = BlockNewTitlebarBinding.bind(toolbarHeadLayout);

      id = R.id.tvAuto;
      TextView autoText = rootView.findViewById(id);
      if (autoText == null) {
        break missingId;
      }

      id = R.id.tvAutoHint;
      TextView autoHintText = rootView.findViewById(id);
      if (autoHintText == null) {
        break missingId;
      }

      id = R.id.tvCustom;
      TextView customText = rootView.findViewById(id);
      if (customText == null) {
        break missingId;
      }

      id = R.id.tvCustomHint;
      TextView customHintText = rootView.findViewById(id);
      if (customHintText == null) {
        break missingId;
      }

      id = R.id.tvFluency;
      TextView fluencyText = rootView.findViewById(id);
      if (fluencyText == null) {
        break missingId;
      }

      id = R.id.tvFluencyHint;
      TextView fluencyHintText = rootView.findViewById(id);
      if (fluencyHintText == null) {
        break missingId;
      }

      id = R.id.tvRC;
      TextView rcText = rootView.findViewById(id);
      if (rcText == null) {
        break missingId;
      }

      id = R.id.tvRCHint;
      TextView rcHintText = rootView.findViewById(id);
      if (rcHintText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to succeed; it is not looked up by
      // id.
      return new ActivityToolbarImageQualityBinding((LinearLayout) rootView,
          autoContainer, customContainer, defaultContainer, fluencyContainer, rcContainer,
          autoSelectIcon, customSelectIcon, fluencySelectIcon, rcSelectIcon, firstLine, secondLine,
          thirdLine, binding_toolbarHeadLayout, autoText, autoHintText, customText, customHintText,
          fluencyText, fluencyHintText, rcText, rcHintText);
    }
    // Runs only after a break. getResourceName turns the stored id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
