/*
 * Wraps the activity_toolbar_more_setting layout so callers reach its check boxes, rows, labels
 * and embedded title bar through typed final fields instead of repeated lookups. The inflate
 * overloads build the view tree and hand it to bind. bind finds each required view by id in a
 * fixed order, wraps the included title bar in its own binding, and only then calls the
 * constructor. If any lookup comes back null, bind throws instead of returning a partly filled
 * object, so every field of a returned instance refers to a view found in that tree.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.databinding.BlockNewTitlebarBinding;
import com.valdeto.desktop.host_module.R;

public final class ActivityToolbarMoreSettingBinding implements ViewBinding {
  /**
   * Root of the bound tree: the view bind received, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox cbDelWall;

  @NonNull
  public final CheckBox cbFixRate;

  @NonNull
  public final LinearLayout llBandSetting;

  @NonNull
  public final LinearLayout llDecodeSetting;

  @NonNull
  public final LinearLayout llDelWall;

  @NonNull
  public final LinearLayout llFixRate;

  @NonNull
  public final LinearLayout llQualitySetting;

  /**
   * Not a plain view but a nested binding, built by BlockNewTitlebarBinding.bind over the view
   * found at toolbar_more_setting_head_layout.
   */
  @NonNull
  public final BlockNewTitlebarBinding toolbarMoreSettingHeadLayout;

  @NonNull
  public final TextView tvBandSetting;

  @NonNull
  public final TextView tvBandSettingTitle;

  @NonNull
  public final TextView tvDecodeSettingTitle;

  @NonNull
  public final TextView tvDelWall;

  @NonNull
  public final TextView tvFixRate;

  @NonNull
  public final TextView tvQualitySetting;

  @NonNull
  public final TextView tvQualitySettingTitle;

  @NonNull
  public final TextView tvTitleAdvanced;

  /**
   * Only stores its arguments; the lookups and null checks happen in bind, which is the path that
   * ensures every argument was found.
   */
  public ActivityToolbarMoreSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbDelWall, @NonNull CheckBox cbFixRate,
      @NonNull LinearLayout llBandSetting, @NonNull LinearLayout llDecodeSetting,
      @NonNull LinearLayout llDelWall, @NonNull LinearLayout llFixRate,
      @NonNull LinearLayout llQualitySetting,
      @NonNull BlockNewTitlebarBinding toolbarMoreSettingHeadLayout,
      @NonNull TextView tvBandSetting, @NonNull TextView tvBandSettingTitle,
      @NonNull TextView tvDecodeSettingTitle, @NonNull TextView tvDelWall,
      @NonNull TextView tvFixRate, @NonNull TextView tvQualitySetting,
      @NonNull TextView tvQualitySettingTitle, @NonNull TextView tvTitleAdvanced) {
    this.rootView = rootView;
    this.cbDelWall = cbDelWall;
    this.cbFixRate = cbFixRate;
    this.llBandSetting = llBandSetting;
    this.llDecodeSetting = llDecodeSetting;
    this.llDelWall = llDelWall;
    this.llFixRate = llFixRate;
    this.llQualitySetting = llQualitySetting;
    this.toolbarMoreSettingHeadLayout = toolbarMoreSettingHeadLayout;
    this.tvBandSetting = tvBandSetting;
    this.tvBandSettingTitle = tvBandSettingTitle;
    this.tvDecodeSettingTitle = tvDecodeSettingTitle;
    this.tvDelWall = tvDelWall;
    this.tvFixRate = tvFixRate;
    this.tvQualitySetting = tvQualitySetting;
    this.tvQualitySettingTitle = tvQualitySettingTitle;
    this.tvTitleAdvanced = tvTitleAdvanced;
  }

  /**
   * Returns the same LinearLayout that bind received as its root view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout parameters that a parent would supply are
   * not applied.
   */
  @NonNull
  public static ActivityToolbarMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolbarMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and, when asked, attaches afterwards with addView; either way the root
    // handed to bind is the layout's own top view, not the parent.
    View root = inflater.inflate(R.layout.activity_toolbar_more_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the view is already in the parent if bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityToolbarMoreSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that failed.
      // For example, if both check boxes are found but ll_band_setting is not, the message names
      // ll_band_setting and later ids are never searched.
      id = R.id.cb_del_wall;
      CheckBox cbDelWall = rootView.findViewById(id);
      if (cbDelWall == null) {
        break missingId;
      }

      id = R.id.cb_fix_rate;
      CheckBox cbFixRate = rootView.findViewById(id);
      if (cbFixRate == null) {
        break missingId;
      }

      id = R.id.ll_band_setting;
      LinearLayout llBandSetting = rootView.findViewById(id);
      if (llBandSetting == null) {
        break missingId;
      }

      id = R.id.ll_decode_setting;
      LinearLayout llDecodeSetting = rootView.findViewById(id);
      if (llDecodeSetting == null) {
        break missingId;
      }

      id = R.id.ll_del_wall;
      LinearLayout llDelWall = rootView.findViewById(id);
      if (llDelWall == null) {
        break missingId;
      }

      id = R.id.ll_fix_rate;
      LinearLayout llFixRate = rootView.findViewById(id);
      if (llFixRate == null) {
        break missingId;
      }

      id = R.id.ll_quality_setting;
      LinearLayout llQualitySetting = rootView.findViewById(id);
      if (llQualitySetting == null) {
        break missingId;
      }

      id = R.id.toolbar_more_setting_head_layout;
      // Looked up as a plain View because only its children matter here; the nested binding
      // resolves them.
      View toolbarMoreSettingHeadLayout = rootView.findViewById(id);
      if (toolbarMoreSettingHeadLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the text views that
      // follow are searched.
      BlockNewTitlebarBinding binding_toolbarMoreSettingHeadLayout = BlockNewTitlebarBinding.bind(toolbarMoreSettingHeadLayout);

      id = R.id.tv_band_setting;
      TextView tvBandSetting = rootView.findViewById(id);
      if (tvBandSetting == null) {
        break missingId;
      }

      id = R.id.tv_band_setting_title;
      TextView tvBandSettingTitle = rootView.findViewById(id);
      if (tvBandSettingTitle == null) {
        break missingId;
      }

      id = R.id.tv_decode_setting_title;
      TextView tvDecodeSettingTitle = rootView.findViewById(id);
      if (tvDecodeSettingTitle == null) {
        break missingId;
      }

      id = R.id.tv_del_wall;
      TextView tvDelWall = rootView.findViewById(id);
      if (tvDelWall == null) {
        break missingId;
      }

      id = R.id.tv_fix_rate;
      TextView tvFixRate = rootView.findViewById(id);
      if (tvFixRate == null) {
        break missingId;
      }

      id = R.id.tv_quality_setting;
      TextView tvQualitySetting = rootView.findViewById(id);
      if (tvQualitySetting == null) {
        break missingId;
      }

      id = R.id.tv_quality_setting_title;
      TextView tvQualitySettingTitle = rootView.findViewById(id);
      if (tvQualitySettingTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_advanced;
      TextView tvTitleAdvanced = rootView.findViewById(id);
      if (tvTitleAdvanced == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast throws ClassCastException if the
      // root passed to bind is not a LinearLayout.
      return new ActivityToolbarMoreSettingBinding((LinearLayout) rootView, cbDelWall, cbFixRate,
          llBandSetting, llDecodeSetting, llDelWall, llFixRate, llQualitySetting,
          binding_toolbarMoreSettingHeadLayout, tvBandSetting, tvBandSettingTitle,
          tvDecodeSettingTitle, tvDelWall, tvFixRate, tvQualitySetting, tvQualitySettingTitle,
          tvTitleAdvanced);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, since the block is left at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
