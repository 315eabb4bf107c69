/*
 * Wraps an inflated toolbar panel and hands out typed references to the root and 38 of its child
 * views, so callers read them as fields instead of searching the tree each time. The static bind
 * method walks a fixed list of resource ids under the given root and casts each view it finds to
 * its expected class. It then passes all of them to the constructor, which only stores them. The
 * first id that bind cannot find stops the walk and becomes an exception naming that id. The
 * fields are final, so a binding keeps the views that were present when bind ran.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdeto.desktop.common_module.base_view.MaxHeightScrollView;
import com.valdeto.desktop.common_module.base_view.shape.ShapeLinearLayout;
import com.valdeto.desktop.common_module.base_view.tickseekbar.TickSeekBar;
import com.valdeto.desktop.host_module.R;

/**
 * Implements ViewBinding so generic code can ask any binding for its root; every field is public
 * and final, set once in the constructor and never reassigned.
 */
public final class LayoutToolbarPeripheralsBinding implements ViewBinding {
  /**
   * The same view object passed to bind, typed as ShapeLinearLayout because bind casts it; it is
   * also what getRoot returns.
   */
  @NonNull
  public final ShapeLinearLayout rootView;

  /**
   * First of eight CheckBox references; like every child field here it is the instance bind found
   * in the tree, so it is non-null whenever bind is the constructor's caller.
   */
  @NonNull
  public final CheckBox cbBanControlMouse;

  @NonNull
  public final CheckBox cbPointMode;

  @NonNull
  public final CheckBox cbShowDirection;

  @NonNull
  public final CheckBox cbShowRemoteMouse;

  @NonNull
  public final CheckBox cbShowShortCut;

  @NonNull
  public final CheckBox cbShowVsPoint;

  @NonNull
  public final CheckBox cbShowVsTouch;

  @NonNull
  public final CheckBox cbTouchMode;

  /**
   * The four ImageView fields start here; bind casts each found view to ImageView, so a view with
   * a matching id but another class fails with ClassCastException instead of the missing-view
   * message.
   */
  @NonNull
  public final ImageView ivControlMouse;

  @NonNull
  public final ImageView ivGameHandler;

  @NonNull
  public final ImageView ivPointerMode;

  @NonNull
  public final ImageView ivTouchMode;

  /**
   * Seventeen of the layout fields are LinearLayout; the ll prefix alone does not give the type,
   * because three fields with that prefix are declared as ConstraintLayout.
   */
  @NonNull
  public final LinearLayout llCheckPoint;

  @NonNull
  public final LinearLayout llCheckTouch;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llPoint;

  /**
   * Declared as ConstraintLayout despite the ll prefix, so LinearLayout-only calls such as
   * setOrientation are not available on it; the same holds for llRemoteToolbarPeripheralsBan and
   * llTouchModeCheck.
   */
  @NonNull
  public final ConstraintLayout llPointModeCheck;

  @NonNull
  public final ConstraintLayout llRemoteToolbarPeripheralsBan;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsGameKeyboard;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsGuidePoint;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsGuideTouch;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsHandle;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsMouseSetting;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsMouseSizeTouch;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsShortCut;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsShowDirection;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsShowRemoteMouse;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsShowVsPoint;

  @NonNull
  public final LinearLayout llRemoteToolbarPeripheralsShowVsTouch;

  @NonNull
  public final LinearLayout llTouch;

  @NonNull
  public final ConstraintLayout llTouchModeCheck;

  @NonNull
  public final LinearLayout llTouchPointVertical;

  @NonNull
  public final MaxHeightScrollView svPeripherals;

  /**
   * Single TickSeekBar; it is the instance found in the tree, so listeners or values set on it act
   * on the displayed widget.
   */
  @NonNull
  public final TickSeekBar tsMouseBsSeekbarTouch;

  /**
   * The four TextView fields end the list, matching the last four constructor parameters and the
   * last four lookups in bind.
   */
  @NonNull
  public final TextView tvControlMouse;

  @NonNull
  public final TextView tvGameHandler;

  @NonNull
  public final TextView tvPointMode;

  @NonNull
  public final TextView tvTouchMode;

  public LayoutToolbarPeripheralsBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull CheckBox cbBanControlMouse, @NonNull CheckBox cbPointMode,
      @NonNull CheckBox cbShowDirection, @NonNull CheckBox cbShowRemoteMouse,
      @NonNull CheckBox cbShowShortCut, @NonNull CheckBox cbShowVsPoint,
      @NonNull CheckBox cbShowVsTouch, @NonNull CheckBox cbTouchMode,
      @NonNull ImageView ivControlMouse, @NonNull ImageView ivGameHandler,
      @NonNull ImageView ivPointerMode, @NonNull ImageView ivTouchMode,
      @NonNull LinearLayout llCheckPoint, @NonNull LinearLayout llCheckTouch,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llPoint,
      @NonNull ConstraintLayout llPointModeCheck,
      @NonNull ConstraintLayout llRemoteToolbarPeripheralsBan,
      @NonNull LinearLayout llRemoteToolbarPeripheralsGameKeyboard,
      @NonNull LinearLayout llRemoteToolbarPeripheralsGuidePoint,
      @NonNull LinearLayout llRemoteToolbarPeripheralsGuideTouch,
      @NonNull LinearLayout llRemoteToolbarPeripheralsHandle,
      @NonNull LinearLayout llRemoteToolbarPeripheralsMouseSetting,
      @NonNull LinearLayout llRemoteToolbarPeripheralsMouseSizeTouch,
      @NonNull LinearLayout llRemoteToolbarPeripheralsShortCut,
      @NonNull LinearLayout llRemoteToolbarPeripheralsShowDirection,
      @NonNull LinearLayout llRemoteToolbarPeripheralsShowRemoteMouse,
      @NonNull LinearLayout llRemoteToolbarPeripheralsShowVsPoint,
      @NonNull LinearLayout llRemoteToolbarPeripheralsShowVsTouch, @NonNull LinearLayout llTouch,
      @NonNull ConstraintLayout llTouchModeCheck, @NonNull LinearLayout llTouchPointVertical,
      @NonNull MaxHeightScrollView svPeripherals, @NonNull TickSeekBar tsMouseBsSeekbarTouch,
      @NonNull TextView tvControlMouse, @NonNull TextView tvGameHandler,
      @NonNull TextView tvPointMode, @NonNull TextView tvTouchMode) {
    // Each argument goes to the field of the same name; many parameters share a type, so swapping
    // two CheckBox or LinearLayout arguments would still compile but point fields at the wrong
    // views.
    this.rootView = rootView;
    this.cbBanControlMouse = cbBanControlMouse;
    this.cbPointMode = cbPointMode;
    this.cbShowDirection = cbShowDirection;
    this.cbShowRemoteMouse = cbShowRemoteMouse;
    this.cbShowShortCut = cbShowShortCut;
    this.cbShowVsPoint = cbShowVsPoint;
    this.cbShowVsTouch = cbShowVsTouch;
    this.cbTouchMode = cbTouchMode;
    this.ivControlMouse = ivControlMouse;
    this.ivGameHandler = ivGameHandler;
    this.ivPointerMode = ivPointerMode;
    this.ivTouchMode = ivTouchMode;
    this.llCheckPoint = llCheckPoint;
    this.llCheckTouch = llCheckTouch;
    this.llContent = llContent;
    this.llPoint = llPoint;
    this.llPointModeCheck = llPointModeCheck;
    this.llRemoteToolbarPeripheralsBan = llRemoteToolbarPeripheralsBan;
    this.llRemoteToolbarPeripheralsGameKeyboard = llRemoteToolbarPeripheralsGameKeyboard;
    this.llRemoteToolbarPeripheralsGuidePoint = llRemoteToolbarPeripheralsGuidePoint;
    this.llRemoteToolbarPeripheralsGuideTouch = llRemoteToolbarPeripheralsGuideTouch;
    this.llRemoteToolbarPeripheralsHandle = llRemoteToolbarPeripheralsHandle;
    this.llRemoteToolbarPeripheralsMouseSetting = llRemoteToolbarPeripheralsMouseSetting;
    this.llRemoteToolbarPeripheralsMouseSizeTouch = llRemoteToolbarPeripheralsMouseSizeTouch;
    this.llRemoteToolbarPeripheralsShortCut = llRemoteToolbarPeripheralsShortCut;
    this.llRemoteToolbarPeripheralsShowDirection = llRemoteToolbarPeripheralsShowDirection;
    this.llRemoteToolbarPeripheralsShowRemoteMouse = llRemoteToolbarPeripheralsShowRemoteMouse;
    this.llRemoteToolbarPeripheralsShowVsPoint = llRemoteToolbarPeripheralsShowVsPoint;
    this.llRemoteToolbarPeripheralsShowVsTouch = llRemoteToolbarPeripheralsShowVsTouch;
    this.llTouch = llTouch;
    this.llTouchModeCheck = llTouchModeCheck;
    this.llTouchPointVertical = llTouchPointVertical;
    this.svPeripherals = svPeripherals;
    this.tsMouseBsSeekbarTouch = tsMouseBsSeekbarTouch;
    this.tvControlMouse = tvControlMouse;
    this.tvGameHandler = tvGameHandler;
    this.tvPointMode = tvPointMode;
    this.tvTouchMode = tvTouchMode;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    // Returns the stored root with its narrower type, so callers get a ShapeLinearLayout without
    // casting; it is the exact view given to bind.
    return rootView;
  }

  /**
   * Builds a binding from an already inflated root by looking up 38 ids in a fixed order and
   * stopping at the first absent one. It succeeds only when every id is found; otherwise it throws
   * before any binding is created, so no partly filled object escapes.
   */
  @NonNull
  public static LayoutToolbarPeripheralsBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // id is assigned before each lookup and never reset afterward, which is how the code after the
    // block learns which lookup failed.
    missingId: {
      // Lookup order decides which id is reported: if both cb_point_mode and ll_touch were absent,
      // the walk breaks at cb_point_mode, which comes first, and ll_touch is never searched.
      id = R.id.cb_ban_control_mouse;
      // findViewById searches rootView itself as well as its descendants, so an id placed on the
      // root would also match.
      CheckBox cbBanControlMouse = (CheckBox) rootView.findViewById(id);
      if (cbBanControlMouse == null) {
        break missingId;
      }

      id = R.id.cb_point_mode;
      CheckBox cbPointMode = (CheckBox) rootView.findViewById(id);
      if (cbPointMode == null) {
        break missingId;
      }

      id = R.id.cb_show_direction;
      CheckBox cbShowDirection = (CheckBox) rootView.findViewById(id);
      if (cbShowDirection == null) {
        break missingId;
      }

      id = R.id.cb_show_remote_mouse;
      CheckBox cbShowRemoteMouse = (CheckBox) rootView.findViewById(id);
      if (cbShowRemoteMouse == null) {
        break missingId;
      }

      id = R.id.cb_show_short_cut;
      CheckBox cbShowShortCut = (CheckBox) rootView.findViewById(id);
      if (cbShowShortCut == null) {
        break missingId;
      }

      id = R.id.cb_show_vs_point;
      CheckBox cbShowVsPoint = (CheckBox) rootView.findViewById(id);
      if (cbShowVsPoint == null) {
        break missingId;
      }

      id = R.id.cb_show_vs_touch;
      CheckBox cbShowVsTouch = (CheckBox) rootView.findViewById(id);
      if (cbShowVsTouch == null) {
        break missingId;
      }

      id = R.id.cb_touch_mode;
      CheckBox cbTouchMode = (CheckBox) rootView.findViewById(id);
      if (cbTouchMode == null) {
        break missingId;
      }

      id = R.id.iv_control_mouse;
      ImageView ivControlMouse = (ImageView) rootView.findViewById(id);
      if (ivControlMouse == null) {
        break missingId;
      }

      // Each R.id constant used here must exist in the module's generated R class, so a renamed id
      // fails at compile time rather than reaching the missing-view path.
      id = R.id.ivGameHandler;
      ImageView ivGameHandler = (ImageView) rootView.findViewById(id);
      if (ivGameHandler == null) {
        break missingId;
      }

      id = R.id.ivPointerMode;
      ImageView ivPointerMode = (ImageView) rootView.findViewById(id);
      if (ivPointerMode == null) {
        break missingId;
      }

      id = R.id.ivTouchMode;
      ImageView ivTouchMode = (ImageView) rootView.findViewById(id);
      if (ivTouchMode == null) {
        break missingId;
      }

      id = R.id.llCheckPoint;
      LinearLayout llCheckPoint = (LinearLayout) rootView.findViewById(id);
      if (llCheckPoint == null) {
        break missingId;
      }

      id = R.id.llCheckTouch;
      LinearLayout llCheckTouch = (LinearLayout) rootView.findViewById(id);
      if (llCheckTouch == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = (LinearLayout) rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_point;
      LinearLayout llPoint = (LinearLayout) rootView.findViewById(id);
      if (llPoint == null) {
        break missingId;
      }

      // The view under this id must be a ConstraintLayout or a subclass; otherwise the cast throws
      // ClassCastException, which the missing-id path does not handle.
      id = R.id.ll_point_mode_check;
      ConstraintLayout llPointModeCheck = (ConstraintLayout) rootView.findViewById(id);
      if (llPointModeCheck == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_ban;
      ConstraintLayout llRemoteToolbarPeripheralsBan = (ConstraintLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsBan == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_game_keyboard;
      LinearLayout llRemoteToolbarPeripheralsGameKeyboard = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsGameKeyboard == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_guide_point;
      LinearLayout llRemoteToolbarPeripheralsGuidePoint = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsGuidePoint == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_guide_touch;
      LinearLayout llRemoteToolbarPeripheralsGuideTouch = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsGuideTouch == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_handle;
      LinearLayout llRemoteToolbarPeripheralsHandle = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsHandle == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_mouse_setting;
      LinearLayout llRemoteToolbarPeripheralsMouseSetting = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsMouseSetting == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_mouse_size_touch;
      LinearLayout llRemoteToolbarPeripheralsMouseSizeTouch = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsMouseSizeTouch == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_short_cut;
      LinearLayout llRemoteToolbarPeripheralsShortCut = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsShortCut == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_show_direction;
      LinearLayout llRemoteToolbarPeripheralsShowDirection = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsShowDirection == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_show_remote_mouse;
      LinearLayout llRemoteToolbarPeripheralsShowRemoteMouse = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsShowRemoteMouse == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_show_vs_point;
      LinearLayout llRemoteToolbarPeripheralsShowVsPoint = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsShowVsPoint == null) {
        break missingId;
      }

      id = R.id.ll_remote_toolbar_peripherals_show_vs_touch;
      LinearLayout llRemoteToolbarPeripheralsShowVsTouch = (LinearLayout) rootView.findViewById(id);
      if (llRemoteToolbarPeripheralsShowVsTouch == null) {
        break missingId;
      }

      id = R.id.ll_touch;
      LinearLayout llTouch = (LinearLayout) rootView.findViewById(id);
      if (llTouch == null) {
        break missingId;
      }

      id = R.id.ll_touch_mode_check;
      ConstraintLayout llTouchModeCheck = (ConstraintLayout) rootView.findViewById(id);
      if (llTouchModeCheck == null) {
        break missingId;
      }

      id = R.id.llTouchPointVertical;
      LinearLayout llTouchPointVertical = (LinearLayout) rootView.findViewById(id);
      if (llTouchPointVertical == null) {
        break missingId;
      }

      // Cast to MaxHeightScrollView; a view of an unrelated class under this id would be found and
      // then fail the cast.
      id = R.id.sv_peripherals;
      MaxHeightScrollView svPeripherals = (MaxHeightScrollView) rootView.findViewById(id);
      if (svPeripherals == null) {
        break missingId;
      }

      id = R.id.ts_mouse_bs_seekbar_touch;
      TickSeekBar tsMouseBsSeekbarTouch = (TickSeekBar) rootView.findViewById(id);
      if (tsMouseBsSeekbarTouch == null) {
        break missingId;
      }

      id = R.id.tv_control_mouse;
      TextView tvControlMouse = (TextView) rootView.findViewById(id);
      if (tvControlMouse == null) {
        break missingId;
      }

      id = R.id.tvGameHandler;
      TextView tvGameHandler = (TextView) rootView.findViewById(id);
      if (tvGameHandler == null) {
        break missingId;
      }

      id = R.id.tv_point_mode;
      TextView tvPointMode = (TextView) rootView.findViewById(id);
      if (tvPointMode == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 38 children were found.
      id = R.id.tv_touch_mode;
      TextView tvTouchMode = (TextView) rootView.findViewById(id);
      if (tvTouchMode == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup; a root that is not a
      // ShapeLinearLayout therefore passes all lookups and then throws ClassCastException.
      return new LayoutToolbarPeripheralsBinding((ShapeLinearLayout) rootView, cbBanControlMouse,
          cbPointMode, cbShowDirection, cbShowRemoteMouse, cbShowShortCut, cbShowVsPoint,
          cbShowVsTouch, cbTouchMode, ivControlMouse, ivGameHandler, ivPointerMode, ivTouchMode,
          llCheckPoint, llCheckTouch, llContent, llPoint, llPointModeCheck,
          llRemoteToolbarPeripheralsBan, llRemoteToolbarPeripheralsGameKeyboard,
          llRemoteToolbarPeripheralsGuidePoint, llRemoteToolbarPeripheralsGuideTouch,
          llRemoteToolbarPeripheralsHandle, llRemoteToolbarPeripheralsMouseSetting,
          llRemoteToolbarPeripheralsMouseSizeTouch, llRemoteToolbarPeripheralsShortCut,
          llRemoteToolbarPeripheralsShowDirection, llRemoteToolbarPeripheralsShowRemoteMouse,
          llRemoteToolbarPeripheralsShowVsPoint, llRemoteToolbarPeripheralsShowVsTouch, llTouch,
          llTouchModeCheck, llTouchPointVertical, svPeripherals, tsMouseBsSeekbarTouch,
          tvControlMouse, tvGameHandler, tvPointMode, tvTouchMode);
    }
    // Turns the failed numeric id into its resource name in package:type/entry form; for example,
    // a missing cb_touch_mode gives a name ending in :id/cb_touch_mode. The local variable can
    // share the name missingId with the label because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Absence is reported as NullPointerException, so a caller that wants to handle a layout
    // lacking one of these ids must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
