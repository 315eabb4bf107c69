/*
 * Holds direct, typed references to the views of one inflated toolbar layout whose root is a
 * ShapeLinearLayout, so callers can reach each child without searching by id. The static bind
 * method takes a root that is already inflated and looks up every child id in a fixed order. It
 * casts each result to its field type and passes them all to the constructor, which only stores
 * them. If any id is not found, bind stops at that id and throws a NullPointerException that names
 * it, so a binding with a missing view is never built. getRoot hands back the same root that was
 * given to bind.
 */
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
 * Every field is public and final and is set once by the constructor. A binding therefore keeps
 * pointing at the view instances it was built from; if the layout is inflated again, bind must be
 * called on the new root.
 */
public final class LayoutToolbarScreenBinding implements ViewBinding {
  /**
   * This is the view passed to bind, narrowed to ShapeLinearLayout by the cast in bind; getRoot
   * returns this field.
   */
  @NonNull
  public final ShapeLinearLayout rootView;

  /**
   * This is the first lookup in bind, from id bt_virtual_screen_tips. If it is absent, that id is
   * reported before any other view is checked.
   */
  @NonNull
  public final BubbleTextView btVirtualScreenTips;

  /**
   * Bound from id cb_fix_frame, not from an id that matches this field name. bind casts it to
   * CheckBox, so any other widget type under that id throws ClassCastException.
   */
  @NonNull
  public final CheckBox switchFixFrame;

  /**
   * Bound from id ivBandLimit.
   */
  @NonNull
  public final ImageView ivRemoteToolbarBandwidth;

  @NonNull
  public final ImageView ivBeta;

  /**
   * Bound from id ivCodec.
   */
  @NonNull
  public final ImageView ivRemoteToolbarDecodeSetting;

  /**
   * Bound from id ivFixRate.
   */
  @NonNull
  public final ImageView ivRemoteToolbarFixFrame;

  /**
   * Bound from id ivPrivacyScreen.
   */
  @NonNull
  public final ImageView ivRemoteToolbarPrivateScreen;

  @NonNull
  public final ImageView ivRemoteToolbarShowDesk;

  @NonNull
  public final ImageView ivRemoteToolbarVirtualScreen;

  @NonNull
  public final ImageView ivVirtualScreenArrow;

  /**
   * Bound from id iv_virtual_screen_help.
   */
  @NonNull
  public final ImageView virtualScreenHelp;

  /**
   * This and line1 through line7 are typed as plain View. bind applies no cast to them, so a view
   * of any type under these ids is accepted.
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
   * This container is typed ConstraintLayout even though it sits among the LinearLayout fields.
   * bind casts the view under ll_remote_toolbar_virtual_screen to it, and a LinearLayout there
   * would throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llRemoteToolbarVirtualScreen;

  /**
   * Bound from id ll_toolbar_more_setting.
   */
  @NonNull
  public final LinearLayout llRemoteToolbarMoreSetting;

  /**
   * The binding only holds this reference and sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvScreenShow;

  /**
   * Bound from id sv_screen and cast to the project's MaxHeightScrollView, not a plain ScrollView.
   */
  @NonNull
  public final MaxHeightScrollView svScreenContainer;

  @NonNull
  public final TextView tvRemoteToolbarBandwidth;

  /**
   * Bound from id tv_bandwidth_limit.
   */
  @NonNull
  public final TextView tvBandwidthValue;

  @NonNull
  public final TextView tvRemoteToolbarDecodeSetting;

  @NonNull
  public final TextView tvRemoteToolbarFixFrame;

  /**
   * This field and the next two are bound from tv_mode_state, tv_picture_quality_state and
   * tv_rate_refresh.
   */
  @NonNull
  public final TextView tvModeValue;

  @NonNull
  public final TextView tvPictureQualityValue;

  @NonNull
  public final TextView tvRemoteToolbarPrivateScreen;

  @NonNull
  public final TextView tvPrivateScreenState;

  @NonNull
  public final TextView tvRateRefreshValue;

  /**
   * Bound from id tv_resolution_state.
   */
  @NonNull
  public final TextView tvResolutionValue;

  /**
   * Bound from id tvShowDesk.
   */
  @NonNull
  public final TextView showDeskText;

  @NonNull
  public final TextView tvRemoteToolbarVirtualScreen;

  /**
   * Bound from id tv_virtual_size.
   */
  @NonNull
  public final TextView tvVirtualScreenCount;

  public LayoutToolbarScreenBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull BubbleTextView btVirtualScreenTips, @NonNull CheckBox switchFixFrame,
      @NonNull ImageView ivRemoteToolbarBandwidth, @NonNull ImageView ivBeta, @NonNull ImageView ivRemoteToolbarDecodeSetting,
      @NonNull ImageView ivRemoteToolbarFixFrame, @NonNull ImageView ivRemoteToolbarPrivateScreen,
      @NonNull ImageView ivRemoteToolbarShowDesk, @NonNull ImageView ivRemoteToolbarVirtualScreen,
      @NonNull ImageView ivVirtualScreenArrow, @NonNull ImageView virtualScreenHelp,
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
      @NonNull LinearLayout llRemoteToolbarMoreSetting, @NonNull RecyclerView rvScreenShow,
      @NonNull MaxHeightScrollView svScreenContainer, @NonNull TextView tvRemoteToolbarBandwidth,
      @NonNull TextView tvBandwidthValue, @NonNull TextView tvRemoteToolbarDecodeSetting, @NonNull TextView tvRemoteToolbarFixFrame,
      @NonNull TextView tvModeValue, @NonNull TextView tvPictureQualityValue,
      @NonNull TextView tvRemoteToolbarPrivateScreen, @NonNull TextView tvPrivateScreenState,
      @NonNull TextView tvRateRefreshValue, @NonNull TextView tvResolutionValue,
      @NonNull TextView showDeskText, @NonNull TextView tvRemoteToolbarVirtualScreen,
      @NonNull TextView tvVirtualScreenCount) {
    this.rootView = rootView;
    this.btVirtualScreenTips = btVirtualScreenTips;
    this.switchFixFrame = switchFixFrame;
    this.ivRemoteToolbarBandwidth = ivRemoteToolbarBandwidth;
    this.ivBeta = ivBeta;
    this.ivRemoteToolbarDecodeSetting = ivRemoteToolbarDecodeSetting;
    this.ivRemoteToolbarFixFrame = ivRemoteToolbarFixFrame;
    this.ivRemoteToolbarPrivateScreen = ivRemoteToolbarPrivateScreen;
    this.ivRemoteToolbarShowDesk = ivRemoteToolbarShowDesk;
    this.ivRemoteToolbarVirtualScreen = ivRemoteToolbarVirtualScreen;
    this.ivVirtualScreenArrow = ivVirtualScreenArrow;
    this.virtualScreenHelp = virtualScreenHelp;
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
    this.llRemoteToolbarMoreSetting = llRemoteToolbarMoreSetting;
    this.rvScreenShow = rvScreenShow;
    this.svScreenContainer = svScreenContainer;
    this.tvRemoteToolbarBandwidth = tvRemoteToolbarBandwidth;
    this.tvBandwidthValue = tvBandwidthValue;
    this.tvRemoteToolbarDecodeSetting = tvRemoteToolbarDecodeSetting;
    this.tvRemoteToolbarFixFrame = tvRemoteToolbarFixFrame;
    this.tvModeValue = tvModeValue;
    this.tvPictureQualityValue = tvPictureQualityValue;
    this.tvRemoteToolbarPrivateScreen = tvRemoteToolbarPrivateScreen;
    this.tvPrivateScreenState = tvPrivateScreenState;
    this.tvRateRefreshValue = tvRateRefreshValue;
    this.tvResolutionValue = tvResolutionValue;
    this.showDeskText = showDeskText;
    this.tvRemoteToolbarVirtualScreen = tvRemoteToolbarVirtualScreen;
    this.tvVirtualScreenCount = tvVirtualScreenCount;
  }

  /**
   * Overrides ViewBinding.getRoot, which returns View, with the narrower ShapeLinearLayout type.
   * Callers can then use the shape layout's methods without casting.
   */
  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates nothing, so rootView must already be the inflated root of this layout. findViewById
   * searches rootView and its descendants. A child whose id resolves to a view of a different type
   * fails with ClassCastException, not with the missing-view exception below.
   */
  @NonNull
  public static LayoutToolbarScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every step sets id before calling findViewById, so a break always leaves id holding the id
    // that just failed. The lookups run top to bottom, so when several views are missing, only the
    // first one in this order is reported.
    missingId: {
      id = R.id.bt_virtual_screen_tips;
      BubbleTextView btVirtualScreenTips = (BubbleTextView) rootView.findViewById(id);
      if (btVirtualScreenTips == null) {
        break missingId;
      }

      id = R.id.cb_fix_frame;
      CheckBox switchFixFrame = (CheckBox) rootView.findViewById(id);
      if (switchFixFrame == null) {
        break missingId;
      }

      id = R.id.ivBandLimit;
      ImageView ivRemoteToolbarBandwidth = (ImageView) rootView.findViewById(id);
      if (ivRemoteToolbarBandwidth == null) {
        break missingId;
      }

      // Worked case: if iv_beta is missing, the three lookups above have already succeeded. id now
      // holds R.id.iv_beta, and the break jumps past the return to the throw with that id.
      id = R.id.iv_beta;
      ImageView ivBeta = (ImageView) rootView.findViewById(id);
      if (ivBeta == null) {
        break missingId;
      }

      id = R.id.ivCodec;
      ImageView ivRemoteToolbarDecodeSetting = (ImageView) rootView.findViewById(id);
      if (ivRemoteToolbarDecodeSetting == null) {
        break missingId;
      }

      id = R.id.ivFixRate;
      ImageView ivRemoteToolbarFixFrame = (ImageView) rootView.findViewById(id);
      if (ivRemoteToolbarFixFrame == null) {
        break missingId;
      }

      id = R.id.ivPrivacyScreen;
      ImageView ivRemoteToolbarPrivateScreen = (ImageView) rootView.findViewById(id);
      if (ivRemoteToolbarPrivateScreen == null) {
        break missingId;
      }

      id = R.id.ivShowDesk;
      ImageView ivRemoteToolbarShowDesk = (ImageView) rootView.findViewById(id);
      if (ivRemoteToolbarShowDesk == null) {
        break missingId;
      }

      id = R.id.iv_virtual_screen;
      ImageView ivRemoteToolbarVirtualScreen = (ImageView) rootView.findViewById(id);
      if (ivRemoteToolbarVirtualScreen == null) {
        break missingId;
      }

      id = R.id.iv_virtual_screen_arrow;
      ImageView ivVirtualScreenArrow = (ImageView) rootView.findViewById(id);
      if (ivVirtualScreenArrow == null) {
        break missingId;
      }

      id = R.id.iv_virtual_screen_help;
      ImageView virtualScreenHelp = (ImageView) rootView.findViewById(id);
      if (virtualScreenHelp == null) {
        break missingId;
      }

      // The line lookups use the result of findViewById directly with no cast, so only a missing
      // id can stop the method here.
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

      // This is the only lookup in bind that is cast to ConstraintLayout. The other ll_ ids are
      // cast to LinearLayout.
      id = R.id.ll_remote_toolbar_virtual_screen;
      ConstraintLayout llRemoteToolbarVirtualScreen = (ConstraintLayout) rootView.findViewById(id);
      if (llRemoteToolbarVirtualScreen == null) {
        break missingId;
      }

      id = R.id.ll_toolbar_more_setting;
      LinearLayout llRemoteToolbarMoreSetting = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarMoreSetting == null) {
        break missingId;
      }

      id = R.id.rv_screen_show;
      RecyclerView rvScreenShow = (RecyclerView) rootView.findViewById(id);
      if (rvScreenShow == null) {
        break missingId;
      }

      // Cast to MaxHeightScrollView; a plain ScrollView under sv_screen would throw
      // ClassCastException here.
      id = R.id.sv_screen;
      MaxHeightScrollView svScreenContainer = (MaxHeightScrollView) rootView.findViewById(id);
      if (svScreenContainer == null) {
        break missingId;
      }

      id = R.id.tvBandLimit;
      TextView tvRemoteToolbarBandwidth = (TextView) rootView.findViewById(id);
      if (tvRemoteToolbarBandwidth == null) {
        break missingId;
      }

      id = R.id.tv_bandwidth_limit;
      TextView tvBandwidthValue = (TextView) rootView.findViewById(id);
      if (tvBandwidthValue == null) {
        break missingId;
      }

      id = R.id.tvCodec;
      TextView tvRemoteToolbarDecodeSetting = (TextView) rootView.findViewById(id);
      if (tvRemoteToolbarDecodeSetting == null) {
        break missingId;
      }

      id = R.id.tvFixRate;
      TextView tvRemoteToolbarFixFrame = (TextView) rootView.findViewById(id);
      if (tvRemoteToolbarFixFrame == null) {
        break missingId;
      }

      id = R.id.tv_mode_state;
      TextView tvModeValue = (TextView) rootView.findViewById(id);
      if (tvModeValue == null) {
        break missingId;
      }

      id = R.id.tv_picture_quality_state;
      TextView tvPictureQualityValue = (TextView) rootView.findViewById(id);
      if (tvPictureQualityValue == null) {
        break missingId;
      }

      id = R.id.tvPrivacyScreen;
      TextView tvRemoteToolbarPrivateScreen = (TextView) rootView.findViewById(id);
      if (tvRemoteToolbarPrivateScreen == null) {
        break missingId;
      }

      id = R.id.tv_private_screen_state;
      TextView tvPrivateScreenState = (TextView) rootView.findViewById(id);
      if (tvPrivateScreenState == null) {
        break missingId;
      }

      id = R.id.tv_rate_refresh;
      TextView tvRateRefreshValue = (TextView) rootView.findViewById(id);
      if (tvRateRefreshValue == null) {
        break missingId;
      }

      id = R.id.tv_resolution_state;
      TextView tvResolutionValue = (TextView) rootView.findViewById(id);
      if (tvResolutionValue == null) {
        break missingId;
      }

      id = R.id.tvShowDesk;
      TextView showDeskText = (TextView) rootView.findViewById(id);
      if (showDeskText == null) {
        break missingId;
      }

      id = R.id.tv_virtual_screen;
      TextView tvRemoteToolbarVirtualScreen = (TextView) rootView.findViewById(id);
      if (tvRemoteToolbarVirtualScreen == null) {
        break missingId;
      }

      id = R.id.tv_virtual_size;
      TextView tvVirtualScreenCount = (TextView) rootView.findViewById(id);
      if (tvVirtualScreenCount == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast to ShapeLinearLayout only
      // at this point, so a root of another type throws ClassCastException even though no child is
      // missing. Arguments must follow the constructor's parameter order.
      return new LayoutToolbarScreenBinding((ShapeLinearLayout) rootView, btVirtualScreenTips,
          switchFixFrame, ivRemoteToolbarBandwidth, ivBeta, ivRemoteToolbarDecodeSetting, ivRemoteToolbarFixFrame, ivRemoteToolbarPrivateScreen, ivRemoteToolbarShowDesk,
          ivRemoteToolbarVirtualScreen, ivVirtualScreenArrow, virtualScreenHelp, line, line1, line2, line3,
          line4, line5, line6, line7, llRemoteToolbarBandwidth, llRemoteToolbarDecodeSetting,
          llRemoteToolbarFixFrame, llRemoteToolbarMode, llRemoteToolbarPictureQuality,
          llRemoteToolbarPrivateScreen, llRemoteToolbarRateRefresh, llRemoteToolbarResolution,
          llRemoteToolbarShowDesk, llRemoteToolbarVirtualScreen, llRemoteToolbarMoreSetting, rvScreenShow,
          svScreenContainer, tvRemoteToolbarBandwidth, tvBandwidthValue, tvRemoteToolbarDecodeSetting, tvRemoteToolbarFixFrame, tvModeValue,
          tvPictureQualityValue, tvRemoteToolbarPrivateScreen, tvPrivateScreenState, tvRateRefreshValue,
          tvResolutionValue, showDeskText, tvRemoteToolbarVirtualScreen, tvVirtualScreenCount);
    }
    // getResourceName turns the numeric id into its full name in the form package:id/entry. In the
    // iv_beta case the message therefore ends in :id/iv_beta rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is caught here. The exception goes to the caller of bind, and no partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
