package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.valdeto.desktop.common_module.base_view.MaxHeightScrollView;
import com.valdeto.desktop.common_module.base_view.shape.ShapeLinearLayout;
import com.valdeto.desktop.host_module.R;

/**
 * Holds the views of the screen toolbar layout, looked up once in bind so callers need no repeated
 * findViewById calls. Every field is final and non-null once built.
 */
public final class LayoutToolbarScreenBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout rootView;

  /**
   * Each field below matches one view id in the layout, and the constructor takes them in the same
   * order as the fields.
   */
  @NonNull
  public final BubbleTextView btVirtualScreenTips;

  @NonNull
  public final CheckBox cbFixFrame;

  @NonNull
  public final ImageView ivBandLimit;

  @NonNull
  public final ImageView ivBeta;

  @NonNull
  public final ImageView ivCodec;

  @NonNull
  public final ImageView ivFixRate;

  @NonNull
  public final ImageView ivPrivacyScreen;

  @NonNull
  public final ImageView ivShowDesk;

  @NonNull
  public final ImageView ivVirtualScreen;

  @NonNull
  public final ImageView ivVirtualScreenArrow;

  @NonNull
  public final ImageView ivVirtualScreenHelp;

  /**
   * line through line7 are typed only as View, so bind casts nothing for them and any view type
   * with those ids is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final View line6;

  @NonNull
  public final View line7;

  @NonNull
  public final LinearLayout llRemoteToolbarBandwidth;

  @NonNull
  public final LinearLayout llRemoteToolbarDecodeSetting;

  @NonNull
  public final LinearLayout llRemoteToolbarFixFrame;

  @NonNull
  public final LinearLayout llRemoteToolbarMode;

  @NonNull
  public final LinearLayout llRemoteToolbarPictureQuality;

  @NonNull
  public final LinearLayout llRemoteToolbarPrivateScreen;

  @NonNull
  public final LinearLayout llRemoteToolbarRateRefresh;

  @NonNull
  public final LinearLayout llRemoteToolbarResolution;

  @NonNull
  public final LinearLayout llRemoteToolbarShowDesk;

  /**
   * This one is a ConstraintLayout even though its name starts with ll, so bind casts it to
   * ConstraintLayout and a LinearLayout under this id throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llRemoteToolbarVirtualScreen;

  @NonNull
  public final LinearLayout llToolbarMoreSetting;

  @NonNull
  public final RecyclerView rvScreenShow;

  @NonNull
  public final MaxHeightScrollView svScreen;

  @NonNull
  public final TextView tvBandLimit;

  @NonNull
  public final TextView tvBandwidthLimit;

  @NonNull
  public final TextView tvCodec;

  @NonNull
  public final TextView tvFixRate;

  @NonNull
  public final TextView tvModeState;

  @NonNull
  public final TextView tvPictureQualityState;

  @NonNull
  public final TextView tvPrivacyScreen;

  @NonNull
  public final TextView tvPrivateScreenState;

  @NonNull
  public final TextView tvRateRefresh;

  @NonNull
  public final TextView tvResolutionState;

  @NonNull
  public final TextView tvShowDesk;

  @NonNull
  public final TextView tvVirtualScreen;

  @NonNull
  public final TextView tvVirtualSize;

  /**
   * Stores the views as passed. Nulls are not checked here, so only bind guarantees the non-null
   * contract.
   */
  public LayoutToolbarScreenBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull BubbleTextView btVirtualScreenTips, @NonNull CheckBox cbFixFrame,
      @NonNull ImageView ivBandLimit, @NonNull ImageView ivBeta, @NonNull ImageView ivCodec,
      @NonNull ImageView ivFixRate, @NonNull ImageView ivPrivacyScreen,
      @NonNull ImageView ivShowDesk, @NonNull ImageView ivVirtualScreen,
      @NonNull ImageView ivVirtualScreenArrow, @NonNull ImageView ivVirtualScreenHelp,
      @NonNull View line, @NonNull View line1, @NonNull View line2, @NonNull View line3,
      @NonNull View line4, @NonNull View line5, @NonNull View line6, @NonNull View line7,
      @NonNull LinearLayout llRemoteToolbarBandwidth,
      @NonNull LinearLayout llRemoteToolbarDecodeSetting,
      @NonNull LinearLayout llRemoteToolbarFixFrame, @NonNull LinearLayout llRemoteToolbarMode,
      @NonNull LinearLayout llRemoteToolbarPictureQuality,
      @NonNull LinearLayout llRemoteToolbarPrivateScreen,
      @NonNull LinearLayout llRemoteToolbarRateRefresh,
      @NonNull LinearLayout llRemoteToolbarResolution,
      @NonNull LinearLayout llRemoteToolbarShowDesk,
      @NonNull ConstraintLayout llRemoteToolbarVirtualScreen,
      @NonNull LinearLayout llToolbarMoreSetting, @NonNull RecyclerView rvScreenShow,
      @NonNull MaxHeightScrollView svScreen, @NonNull TextView tvBandLimit,
      @NonNull TextView tvBandwidthLimit, @NonNull TextView tvCodec, @NonNull TextView tvFixRate,
      @NonNull TextView tvModeState, @NonNull TextView tvPictureQualityState,
      @NonNull TextView tvPrivacyScreen, @NonNull TextView tvPrivateScreenState,
      @NonNull TextView tvRateRefresh, @NonNull TextView tvResolutionState,
      @NonNull TextView tvShowDesk, @NonNull TextView tvVirtualScreen,
      @NonNull TextView tvVirtualSize) {
    this.rootView = rootView;
    this.btVirtualScreenTips = btVirtualScreenTips;
    this.cbFixFrame = cbFixFrame;
    this.ivBandLimit = ivBandLimit;
    this.ivBeta = ivBeta;
    this.ivCodec = ivCodec;
    this.ivFixRate = ivFixRate;
    this.ivPrivacyScreen = ivPrivacyScreen;
    this.ivShowDesk = ivShowDesk;
    this.ivVirtualScreen = ivVirtualScreen;
    this.ivVirtualScreenArrow = ivVirtualScreenArrow;
    this.ivVirtualScreenHelp = ivVirtualScreenHelp;
    this.line = line;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.line7 = line7;
    this.llRemoteToolbarBandwidth = llRemoteToolbarBandwidth;
    this.llRemoteToolbarDecodeSetting = llRemoteToolbarDecodeSetting;
    this.llRemoteToolbarFixFrame = llRemoteToolbarFixFrame;
    this.llRemoteToolbarMode = llRemoteToolbarMode;
    this.llRemoteToolbarPictureQuality = llRemoteToolbarPictureQuality;
    this.llRemoteToolbarPrivateScreen = llRemoteToolbarPrivateScreen;
    this.llRemoteToolbarRateRefresh = llRemoteToolbarRateRefresh;
    this.llRemoteToolbarResolution = llRemoteToolbarResolution;
    this.llRemoteToolbarShowDesk = llRemoteToolbarShowDesk;
    this.llRemoteToolbarVirtualScreen = llRemoteToolbarVirtualScreen;
    this.llToolbarMoreSetting = llToolbarMoreSetting;
    this.rvScreenShow = rvScreenShow;
    this.svScreen = svScreen;
    this.tvBandLimit = tvBandLimit;
    this.tvBandwidthLimit = tvBandwidthLimit;
    this.tvCodec = tvCodec;
    this.tvFixRate = tvFixRate;
    this.tvModeState = tvModeState;
    this.tvPictureQualityState = tvPictureQualityState;
    this.tvPrivacyScreen = tvPrivacyScreen;
    this.tvPrivateScreenState = tvPrivateScreenState;
    this.tvRateRefresh = tvRateRefresh;
    this.tvResolutionState = tvResolutionState;
    this.tvShowDesk = tvShowDesk;
    this.tvVirtualScreen = tvVirtualScreen;
    this.tvVirtualSize = tvVirtualSize;
  }

  /**
   * Returns the same root view that was passed to the constructor.
   */
  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Finds every required view under rootView and wraps them. findViewById also matches rootView
   * itself and searches all of its descendants, so a duplicate id resolves to the first match
   * found. A view of the wrong class makes its cast throw ClassCastException, not the
   * NullPointerException below.
   */
  @NonNull
  public static LayoutToolbarScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so a break leaves it set to the view that was missing. The
    // checks run in field order, so only the first missing view is reported even if several are
    // absent.
    missingId: {
      // This is checked first: a layout lacking both this view and a later one reports this id.
      id = R.id.bt_virtual_screen_tips;
      BubbleTextView btVirtualScreenTips = (BubbleTextView) rootView.findViewById(id);
      if (btVirtualScreenTips == null) {
        break missingId;
      }

      id = R.id.cb_fix_frame;
      CheckBox cbFixFrame = (CheckBox) rootView.findViewById(id);
      if (cbFixFrame == null) {
        break missingId;
      }

      id = R.id.ivBandLimit;
      ImageView ivBandLimit = (ImageView) rootView.findViewById(id);
      if (ivBandLimit == null) {
        break missingId;
      }

      id = R.id.iv_beta;
      ImageView ivBeta = (ImageView) rootView.findViewById(id);
      if (ivBeta == null) {
        break missingId;
      }

      id = R.id.ivCodec;
      ImageView ivCodec = (ImageView) rootView.findViewById(id);
      if (ivCodec == null) {
        break missingId;
      }

      id = R.id.ivFixRate;
      ImageView ivFixRate = (ImageView) rootView.findViewById(id);
      if (ivFixRate == null) {
        break missingId;
      }

      id = R.id.ivPrivacyScreen;
      ImageView ivPrivacyScreen = (ImageView) rootView.findViewById(id);
      if (ivPrivacyScreen == null) {
        break missingId;
      }

      id = R.id.ivShowDesk;
      ImageView ivShowDesk = (ImageView) rootView.findViewById(id);
      if (ivShowDesk == null) {
        break missingId;
      }

      id = R.id.iv_virtual_screen;
      ImageView ivVirtualScreen = (ImageView) rootView.findViewById(id);
      if (ivVirtualScreen == null) {
        break missingId;
      }

      id = R.id.iv_virtual_screen_arrow;
      ImageView ivVirtualScreenArrow = (ImageView) rootView.findViewById(id);
      if (ivVirtualScreenArrow == null) {
        break missingId;
      }

      id = R.id.iv_virtual_screen_help;
      ImageView ivVirtualScreenHelp = (ImageView) rootView.findViewById(id);
      if (ivVirtualScreenHelp == null) {
        break missingId;
      }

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

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.line6;
      View line6 = rootView.findViewById(id);
      if (line6 == null) {
        break missingId;
      }

      id = R.id.line7;
      View line7 = rootView.findViewById(id);
      if (line7 == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_bandwidth;
      LinearLayout llRemoteToolbarBandwidth = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarBandwidth == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_decode_setting;
      LinearLayout llRemoteToolbarDecodeSetting = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarDecodeSetting == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_fix_frame;
      LinearLayout llRemoteToolbarFixFrame = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarFixFrame == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_mode;
      LinearLayout llRemoteToolbarMode = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarMode == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_picture_quality;
      LinearLayout llRemoteToolbarPictureQuality = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPictureQuality == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_private_screen;
      LinearLayout llRemoteToolbarPrivateScreen = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPrivateScreen == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_rate_refresh;
      LinearLayout llRemoteToolbarRateRefresh = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarRateRefresh == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_resolution;
      LinearLayout llRemoteToolbarResolution = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarResolution == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_show_desk;
      LinearLayout llRemoteToolbarShowDesk = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarShowDesk == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_virtual_screen;
      ConstraintLayout llRemoteToolbarVirtualScreen = (ConstraintLayout) rootView.findViewById(id);
      if (llRemoteToolbarVirtualScreen == null) {
        break missingId;
      }

      id = R.id.ll_toolbar_more_setting;
      LinearLayout llToolbarMoreSetting = (LinearLayout) rootView.findViewById(id);
      if (llToolbarMoreSetting == null) {
        break missingId;
      }

      id = R.id.rv_screen_show;
      RecyclerView rvScreenShow = (RecyclerView) rootView.findViewById(id);
      if (rvScreenShow == null) {
        break missingId;
      }

      id = R.id.sv_screen;
      MaxHeightScrollView svScreen = (MaxHeightScrollView) rootView.findViewById(id);
      if (svScreen == null) {
        break missingId;
      }

      id = R.id.tvBandLimit;
      TextView tvBandLimit = (TextView) rootView.findViewById(id);
      if (tvBandLimit == null) {
        break missingId;
      }

      id = R.id.tv_bandwidth_limit;
      TextView tvBandwidthLimit = (TextView) rootView.findViewById(id);
      if (tvBandwidthLimit == null) {
        break missingId;
      }

      id = R.id.tvCodec;
      TextView tvCodec = (TextView) rootView.findViewById(id);
      if (tvCodec == null) {
        break missingId;
      }

      id = R.id.tvFixRate;
      TextView tvFixRate = (TextView) rootView.findViewById(id);
      if (tvFixRate == null) {
        break missingId;
      }

      id = R.id.tv_mode_state;
      TextView tvModeState = (TextView) rootView.findViewById(id);
      if (tvModeState == null) {
        break missingId;
      }

      id = R.id.tv_picture_quality_state;
      TextView tvPictureQualityState = (TextView) rootView.findViewById(id);
      if (tvPictureQualityState == null) {
        break missingId;
      }

      id = R.id.tvPrivacyScreen;
      TextView tvPrivacyScreen = (TextView) rootView.findViewById(id);
      if (tvPrivacyScreen == null) {
        break missingId;
      }

      id = R.id.tv_private_screen_state;
      TextView tvPrivateScreenState = (TextView) rootView.findViewById(id);
      if (tvPrivateScreenState == null) {
        break missingId;
      }

      id = R.id.tv_rate_refresh;
      TextView tvRateRefresh = (TextView) rootView.findViewById(id);
      if (tvRateRefresh == null) {
        break missingId;
      }

      id = R.id.tv_resolution_state;
      TextView tvResolutionState = (TextView) rootView.findViewById(id);
      if (tvResolutionState == null) {
        break missingId;
      }

      id = R.id.tvShowDesk;
      TextView tvShowDesk = (TextView) rootView.findViewById(id);
      if (tvShowDesk == null) {
        break missingId;
      }

      id = R.id.tv_virtual_screen;
      TextView tvVirtualScreen = (TextView) rootView.findViewById(id);
      if (tvVirtualScreen == null) {
        break missingId;
      }

      id = R.id.tv_virtual_size;
      TextView tvVirtualSize = (TextView) rootView.findViewById(id);
      if (tvVirtualSize == null) {
        break missingId;
      }

      // This cast needs the layout root to be a ShapeLinearLayout. Any other root type throws
      // ClassCastException even when all child views exist.
      return new LayoutToolbarScreenBinding((ShapeLinearLayout) rootView, btVirtualScreenTips,
          cbFixFrame, ivBandLimit, ivBeta, ivCodec, ivFixRate, ivPrivacyScreen, ivShowDesk,
          ivVirtualScreen, ivVirtualScreenArrow, ivVirtualScreenHelp, line, line1, line2, line3,
          line4, line5, line6, line7, llRemoteToolbarBandwidth, llRemoteToolbarDecodeSetting,
          llRemoteToolbarFixFrame, llRemoteToolbarMode, llRemoteToolbarPictureQuality,
          llRemoteToolbarPrivateScreen, llRemoteToolbarRateRefresh, llRemoteToolbarResolution,
          llRemoteToolbarShowDesk, llRemoteToolbarVirtualScreen, llToolbarMoreSetting, rvScreenShow,
          svScreen, tvBandLimit, tvBandwidthLimit, tvCodec, tvFixRate, tvModeState,
          tvPictureQualityState, tvPrivacyScreen, tvPrivateScreenState, tvRateRefresh,
          tvResolutionState, tvShowDesk, tvVirtualScreen, tvVirtualSize);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. An id
    // unknown to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, not returning a binding with null fields, keeps every field's @NonNull
    // promise.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
