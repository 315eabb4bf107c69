/*
 * Holds final references to the views of one inflated layout so callers can reach them without
 * repeated lookups. The static bind method walks a fixed sequence of resource ids under a given
 * root. It casts each hit to its declared type, wraps each included sub-layout in that
 * sub-layout's own binding, and hands the results positionally to the constructor. A single int
 * tracks the id being tried, so when a lookup misses, control leaves the labeled block and an
 * exception names that id, and no instance is created. getRoot returns the root object bind
 * received, which clRoot also holds.
 */
package com.valdeto.desktop.host_module.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.valdeto.desktop.common_module.base_view.RectangleVerticalIndicator;
import com.valdeto.desktop.common_module.base_view.RockerView;
import com.valdeto.desktop.common_module.base_view.TouchImageButton;
import com.valdeto.desktop.gamekeyboard_module.widget.EditAlphaView;
import com.valdeto.desktop.host_module.R;
import com.valdeto.desktop.host_module.view.MySurfaceView;
import com.valdeto.desktop.host_module.view.UnTouchView;

/**
 * An instance from bind exists only after each id bind checks has matched, while the public
 * constructor stores whatever it is handed. Fields are public and final, so the references cannot
 * be reassigned after construction, though the views they point to stay mutable and can be shown,
 * hidden or reconfigured freely.
 */
public final class BlockRemoting2022Binding implements ViewBinding {
  /**
   * Set from the view bind was called with, after a cast to ConstraintLayout; the same object is
   * passed again for clRoot, so reading either field yields one view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind casts the view found at this id to Banner, so the layout must place that class or a
   * subclass here; any other class makes bind throw ClassCastException instead of the missing-id
   * message.
   */
  @NonNull
  public final Banner banner;

  /**
   * Looked up by its own id, separately from banner. Both views must be present in the hierarchy
   * at the same time for bind to succeed, and the same holds for the other pairs whose names
   * differ only by a Land suffix.
   */
  @NonNull
  public final Banner bannerLand;

  /**
   * Cast to ConstraintLayout during bind; a FrameLayout or any non-ConstraintLayout at this id
   * fails the cast even though it would satisfy a plain View field.
   */
  @NonNull
  public final ConstraintLayout blockFrames;

  /**
   * Declared as plain View, so bind applies no cast here. Any view class at this id is accepted,
   * and callers must cast it themselves before calling subclass methods; a wrong guess then fails
   * at the caller, not in bind.
   */
  @NonNull
  public final View blockMouseGuideView;

  /**
   * bind casts this to ImageView, which ImageButton and AppCompatImageView also satisfy; a view
   * outside the ImageView family at this id stops bind with ClassCastException.
   */
  @NonNull
  public final ImageView cbToolbarFixed;

  @NonNull
  public final ImageView cbToolbarFixedLand;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  /**
   * Found through R.id.cl_gmae_keyboard_help. The field and the id are tied only by that lookup in
   * bind, so renaming one does not rename the other and both spellings must be kept in step by
   * hand.
   */
  @NonNull
  public final ConstraintLayout clGmaeKeyboardHelp;

  @NonNull
  public final ConstraintLayout clLand;

  // The root layout itself, exposed under its own id.
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * conBanner and conBannerLnd form a pair under a Lnd rather than Land suffix, each resolved by
   * its own id of the same spelling.
   */
  @NonNull
  public final ConstraintLayout conBanner;

  @NonNull
  public final ConstraintLayout conBannerLnd;

  @NonNull
  public final ConstraintLayout conMouseClickContainer;

  @NonNull
  public final ConstraintLayout conMouseWheelBg;

  @NonNull
  public final ConstraintLayout conMouseWheelContainer;

  @NonNull
  public final ConstraintLayout conToolbarContainer;

  @NonNull
  public final ConstraintLayout conToolbarContainerLand;

  @NonNull
  public final ConstraintLayout conToolbarTopContainer;

  @NonNull
  public final ConstraintLayout conToolbarTopContainerLand;

  @NonNull
  public final ConstraintLayout contentPanel;

  /**
   * The only CoordinatorLayout in the list; the cast in bind requires that exact class or a
   * subclass at this id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorToolbarContainer;

  @NonNull
  public final View deviceStatusPlaceholder;

  /**
   * Cast to EditAlphaView from the gamekeyboard module, so that class must be on the classpath of
   * this module for the cast and the field type to resolve.
   */
  @NonNull
  public final EditAlphaView editAlphaView;

  @NonNull
  public final EditText edittext;

  /**
   * bind only finds and casts this RecyclerView; it sets no adapter, so the list shows nothing
   * until a caller supplies one, along with any layout manager the XML does not declare.
   */
  @NonNull
  public final RecyclerView gvToolbar;

  @NonNull
  public final ImageView icHideKeyboard;

  /**
   * indicator and indicatorLand have different types, RectangleIndicator and
   * RectangleVerticalIndicator, so code written against one cannot be pointed at the other without
   * a change of type.
   */
  @NonNull
  public final RectangleIndicator indicator;

  @NonNull
  public final RectangleVerticalIndicator indicatorLand;

  /**
   * Cast to AppCompatImageView, which is narrower than the ImageView casts used elsewhere; a view
   * at this id that is an ImageView but not an AppCompatImageView fails the cast.
   */
  @NonNull
  public final AppCompatImageView ivHelp;

  @NonNull
  public final ImageView ivMouseClickBottom;

  @NonNull
  public final ImageView ivMouseClickMiddle;

  @NonNull
  public final ImageView ivMouseClickTop;

  /**
   * TouchImageButton from the common module; bind casts to it, so the layout must use that class
   * at this id.
   */
  @NonNull
  public final TouchImageButton ivRemoteDismiss;

  @NonNull
  public final ImageButton ivStatus;

  @NonNull
  public final ImageButton ivStatusLand;

  @NonNull
  public final ImageView ivToolbarSetting;

  @NonNull
  public final ImageView ivToolbarSettingLand;

  /**
   * Plain View with no cast, so the layout may use any widget at this id.
   */
  @NonNull
  public final View keyboardPlaceholder;

  /**
   * Holds the binding object built from the included view, not the view itself. bind finds the
   * include by this id, then passes it to BlockRemoteToolbarJoystickSettingBinding.bind.
   */
  @NonNull
  public final BlockRemoteToolbarJoystickSettingBinding layoutJoystickSetting;

  /**
   * Same binding type as layoutJoystickSetting but built from a different view. Because the types
   * match, swapping the two arguments in the constructor call would still compile and silently
   * cross the references; the same risk applies to the other setting pairs below.
   */
  @NonNull
  public final BlockRemoteToolbarJoystickSettingBinding layoutJoystickSettingLand;

  @NonNull
  public final BlockRemoteToolbarMouseSettingBinding layoutMouseSetting;

  @NonNull
  public final BlockRemoteToolbarMouseSettingBinding layoutMouseSettingLand;

  @NonNull
  public final BlockRemoteToolbarPointerSettingBinding layoutPointerSetting;

  @NonNull
  public final BlockRemoteToolbarPointerSettingBinding layoutPointerSettingLand;

  @NonNull
  public final BlockRemoteToolbarScreenSettingBinding layoutScreenSetting;

  @NonNull
  public final BlockRemoteToolbarScreenSettingBinding layoutScreenSettingLand;

  @NonNull
  public final BlockRemoteToolbarTouchSettingBinding layoutTouchSetting;

  @NonNull
  public final BlockRemoteToolbarTouchSettingBinding layoutTouchSettingLand;

  @NonNull
  public final BlockRemoteToolbarVideoSettingBinding layoutVideoSetting;

  @NonNull
  public final BlockRemoteToolbarVideoSettingBinding layoutVideoSettingLand;

  @NonNull
  public final TouchImageButton mouseLeft;

  @NonNull
  public final TouchImageButton mouseRight;

  /**
   * naLandLayout and naLayout use two distinct binding classes, unlike the setting pairs, so the
   * compiler rejects a swap between these two arguments.
   */
  @NonNull
  public final RemoteAndroidLandNavilayoutBinding naLandLayout;

  @NonNull
  public final RemoteAndroidNavilayoutBinding naLayout;

  /**
   * Cast to RockerView from the common module during bind.
   */
  @NonNull
  public final RockerView rocker;

  /**
   * Four RecyclerView fields follow one another with near-identical names. They are all the same
   * type, so the constructor cannot tell them apart by type and only argument position keeps each
   * tied to its id.
   */
  @NonNull
  public final RecyclerView rvToolbarTable;

  @NonNull
  public final RecyclerView rvToolbarTableAll;

  @NonNull
  public final RecyclerView rvToolbarTableAllLand;

  @NonNull
  public final RecyclerView rvToolbarTableLand;

  /**
   * Two LayoutCustomHotKeyBinding objects, each built from its own include id; a view matched to
   * one is never shared with the other.
   */
  @NonNull
  public final LayoutCustomHotKeyBinding shortcutContainer;

  @NonNull
  public final LayoutCustomHotKeyBinding shortcutContainerLand;

  /**
   * Cast to MySurfaceView in bind; the layout must use that class or a subclass at
   * R.id.textureView.
   */
  @NonNull
  public final MySurfaceView textureView;

  /**
   * A binding for the include at R.id.toolbarContainer, separate from the ConstraintLayout in
   * conToolbarContainer, which has its own id.
   */
  @NonNull
  public final LayoutRemoteToolbarBinding toolbarContainer;

  @NonNull
  public final ImageView touch;

  @NonNull
  public final TextView tvEndRemoteControl;

  @NonNull
  public final TextView tvMouseMiddleHint;

  @NonNull
  public final TextView tvTouchView;

  /**
   * Cast to UnTouchView in bind.
   */
  @NonNull
  public final UnTouchView vMask;

  @NonNull
  public final View viewCollapseBar;

  @NonNull
  public final View viewCollapseBarLand;

  /**
   * Holds the ViewStub itself. ViewStub.inflate removes the stub from its parent and puts the
   * inflated view in its place, so after inflation this field no longer refers to anything on
   * screen; the inflated view comes from inflate's return value.
   */
  @NonNull
  public final ViewStub virtualMouseViewStub;

  /**
   * Same stub rules as virtualMouseViewStub. A ViewStub can be inflated once; a second inflate
   * call throws IllegalStateException because the stub no longer has a parent.
   */
  @NonNull
  public final ViewStub vsCustKeyboarView;

  /**
   * From here on most fields are plain View, which means the constructor has long runs of
   * parameters of one type where argument order is the only safeguard.
   */
  @NonNull
  public final View animatedView;

  @NonNull
  public final View bottomAnchor;

  @NonNull
  public final View bottomCollapsedView;

  @NonNull
  public final View bottomExpandedBar;

  @NonNull
  public final View bottomExpandedContent;


  /**
   * btnPointerMode, btnTouchMode and btnVirtualMouse are adjacent plain View parameters; if their
   * order changed in the constructor but not in the call in bind, the buttons would be silently
   * exchanged.
   */
  @NonNull
  public final View btnPointerMode;

  @NonNull
  public final View btnTouchMode;

  @NonNull
  public final View btnVirtualMouse;

  @NonNull
  public final View dialogAnchor;

  @NonNull
  public final View directionBar;

  @NonNull
  public final View doubleTapLayout;

  /**
   * floatButton is a TouchImageButton cast, while floatingButton is a plain View with no cast.
   * They are resolved from different ids and must not be confused when wiring listeners.
   */
  @NonNull
  public final TouchImageButton floatButton;

  @NonNull
  public final View floatingButton;

  @NonNull
  public final View inputLayout;

  /**
   * Cast to ImageView in bind, like ivMirrorScreen below.
   */
  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivMirrorScreen;

  @NonNull
  public final View keyboardAnimLayout;

  @NonNull
  public final View keyboardView;

  @NonNull
  public final View landscapeEntryView;

  @NonNull
  public final View layoutOverlay;

  @NonNull
  public final View layoutVoip;

  @NonNull
  public final View mirrorScreenHint;

  @NonNull
  public final View mirrorScreenMask;

  @NonNull
  public final View mobileToolLeft;

  @NonNull
  public final View mobileToolRight;

  @NonNull
  public final View mouseBottomLayout;

  @NonNull
  public final View mouseModeTipView;

  @NonNull
  public final View mouseModeView;

  @NonNull
  public final View mouseSideLayout;

  @NonNull
  public final View mouseSizeView;

  @NonNull
  public final View panelView;

  @NonNull
  public final View pointerGuideView;

  @NonNull
  public final View pointerTipView;

  @NonNull
  public final View portraitEntryView;

  @NonNull
  public final View retryButton;

  @NonNull
  public final View rightCollapsedView;

  @NonNull
  public final View rightExpandedBar;

  @NonNull
  public final View rightExpandedContent;


  /**
   * One of several TouchImageButton fields; each is cast in bind, so each id must hold that class.
   */
  @NonNull
  public final TouchImageButton scrollButton;

  @NonNull
  public final View sheetMenuLandscape;

  @NonNull
  public final View sheetMenuPortrait;

  @NonNull
  public final View shortcutKeyAnchor;

  @NonNull
  public final View shortcutKeyBar;

  /**
   * shortcutRecycler and shortcutRecyclerVertical are both RecyclerView and adjacent in the
   * parameter list, so only their position keeps them matched to their ids.
   */
  @NonNull
  public final RecyclerView shortcutRecycler;

  @NonNull
  public final RecyclerView shortcutRecyclerVertical;

  @NonNull
  public final View sideContainer;

  @NonNull
  public final View specialModeHiddenGroup;

  @NonNull
  public final View specialModeHiddenView;

  /**
   * Six CheckBox fields in top, middle and bottom pairs. bind only casts them and sets no checked
   * state or listener, so their initial state is whatever the layout declares.
   */
  @NonNull
  public final CheckBox topSwitch;

  @NonNull
  public final CheckBox topSwitchSide;

  @NonNull
  public final CheckBox middleSwitch;

  @NonNull
  public final CheckBox middleSwitchSide;

  @NonNull
  public final CheckBox bottomSwitch;

  @NonNull
  public final CheckBox bottomSwitchSide;

  @NonNull
  public final View toolbarEntry;

  @NonNull
  public final View toolbarLandscape;



  @NonNull
  public final View toolbarPortrait;

  @NonNull
  public final View touchAreaView;

  @NonNull
  public final TouchImageButton touchFloatButton;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View viewContent;

  /**
   * Looked up independently of virtualMouseViewStub, so a view with R.id.virtualMouseView must
   * already exist in the hierarchy when bind runs, whether or not the stub has been inflated.
   */
  @NonNull
  public final View virtualMouseView;

  /**
   * The last field and the last lookup in bind; a new field added after it must also be appended
   * at the end of the constructor call.
   */
  @NonNull
  public final TouchImageButton zoomButton;

  public BlockRemoting2022Binding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull Banner bannerLand, @NonNull ConstraintLayout blockFrames,
      @NonNull View blockMouseGuideView, @NonNull ImageView cbToolbarFixed,
      @NonNull ImageView cbToolbarFixedLand, @NonNull ConstraintLayout clBottomContainer,
      @NonNull ConstraintLayout clGmaeKeyboardHelp, @NonNull ConstraintLayout clLand,
      @NonNull ConstraintLayout clRoot,
      @NonNull ConstraintLayout conBanner, @NonNull ConstraintLayout conBannerLnd,
      @NonNull ConstraintLayout conMouseClickContainer, @NonNull ConstraintLayout conMouseWheelBg,
      @NonNull ConstraintLayout conMouseWheelContainer,
      @NonNull ConstraintLayout conToolbarContainer,
      @NonNull ConstraintLayout conToolbarContainerLand,
      @NonNull ConstraintLayout conToolbarTopContainer,
      @NonNull ConstraintLayout conToolbarTopContainerLand,
      @NonNull ConstraintLayout contentPanel,
      @NonNull CoordinatorLayout coordinatorToolbarContainer,
      @NonNull View deviceStatusPlaceholder, @NonNull EditAlphaView editAlphaView,
      @NonNull EditText edittext, @NonNull RecyclerView gvToolbar,
      @NonNull ImageView icHideKeyboard, @NonNull RectangleIndicator indicator,
      @NonNull RectangleVerticalIndicator indicatorLand, @NonNull AppCompatImageView ivHelp,
      @NonNull ImageView ivMouseClickBottom, @NonNull ImageView ivMouseClickMiddle,
      @NonNull ImageView ivMouseClickTop, @NonNull TouchImageButton ivRemoteDismiss,
      @NonNull ImageButton ivStatus, @NonNull ImageButton ivStatusLand,
      @NonNull ImageView ivToolbarSetting, @NonNull ImageView ivToolbarSettingLand,
      @NonNull View keyboardPlaceholder,
      @NonNull BlockRemoteToolbarJoystickSettingBinding layoutJoystickSetting,
      @NonNull BlockRemoteToolbarJoystickSettingBinding layoutJoystickSettingLand,
      @NonNull BlockRemoteToolbarMouseSettingBinding layoutMouseSetting,
      @NonNull BlockRemoteToolbarMouseSettingBinding layoutMouseSettingLand,
      @NonNull BlockRemoteToolbarPointerSettingBinding layoutPointerSetting,
      @NonNull BlockRemoteToolbarPointerSettingBinding layoutPointerSettingLand,
      @NonNull BlockRemoteToolbarScreenSettingBinding layoutScreenSetting,
      @NonNull BlockRemoteToolbarScreenSettingBinding layoutScreenSettingLand,
      @NonNull BlockRemoteToolbarTouchSettingBinding layoutTouchSetting,
      @NonNull BlockRemoteToolbarTouchSettingBinding layoutTouchSettingLand,
      @NonNull BlockRemoteToolbarVideoSettingBinding layoutVideoSetting,
      @NonNull BlockRemoteToolbarVideoSettingBinding layoutVideoSettingLand,
      @NonNull TouchImageButton mouseLeft, @NonNull TouchImageButton mouseRight,
      @NonNull RemoteAndroidLandNavilayoutBinding naLandLayout,
      @NonNull RemoteAndroidNavilayoutBinding naLayout, @NonNull RockerView rocker,
      @NonNull RecyclerView rvToolbarTable, @NonNull RecyclerView rvToolbarTableAll,
      @NonNull RecyclerView rvToolbarTableAllLand, @NonNull RecyclerView rvToolbarTableLand,
      @NonNull LayoutCustomHotKeyBinding shortcutContainer,
      @NonNull LayoutCustomHotKeyBinding shortcutContainerLand,
      @NonNull MySurfaceView textureView, @NonNull LayoutRemoteToolbarBinding toolbarContainer,
      @NonNull ImageView touch, @NonNull TextView tvEndRemoteControl,
      @NonNull TextView tvMouseMiddleHint, @NonNull TextView tvTouchView,
      @NonNull UnTouchView vMask, @NonNull View viewCollapseBar,
      @NonNull View viewCollapseBarLand, @NonNull ViewStub virtualMouseViewStub,
      @NonNull ViewStub vsCustKeyboarView,
      @NonNull View animatedView,
      @NonNull View bottomAnchor,
      @NonNull View bottomCollapsedView,
      @NonNull View bottomExpandedBar,
      @NonNull View bottomExpandedContent,
      @NonNull View btnPointerMode,
      @NonNull View btnTouchMode,
      @NonNull View btnVirtualMouse,
      @NonNull View dialogAnchor,
      @NonNull View directionBar,
      @NonNull View doubleTapLayout,
      @NonNull TouchImageButton floatButton,
      @NonNull View floatingButton,
      @NonNull View inputLayout,
      @NonNull ImageView ivLoading,
      @NonNull ImageView ivMirrorScreen,
      @NonNull View keyboardAnimLayout,
      @NonNull View keyboardView,
      @NonNull View landscapeEntryView,
      @NonNull View layoutOverlay,
      @NonNull View layoutVoip,
      @NonNull View mirrorScreenHint,
      @NonNull View mirrorScreenMask,
      @NonNull View mobileToolLeft,
      @NonNull View mobileToolRight,
      @NonNull View mouseBottomLayout,
      @NonNull View mouseModeTipView,
      @NonNull View mouseModeView,
      @NonNull View mouseSideLayout,
      @NonNull View mouseSizeView,
      @NonNull View panelView,
      @NonNull View pointerGuideView,
      @NonNull View pointerTipView,
      @NonNull View portraitEntryView,
      @NonNull View retryButton,
      @NonNull View rightCollapsedView,
      @NonNull View rightExpandedBar,
      @NonNull View rightExpandedContent,
      @NonNull TouchImageButton scrollButton,
      @NonNull View sheetMenuLandscape,
      @NonNull View sheetMenuPortrait,
      @NonNull View shortcutKeyAnchor,
      @NonNull View shortcutKeyBar,
      @NonNull RecyclerView shortcutRecycler,
      @NonNull RecyclerView shortcutRecyclerVertical,
      @NonNull View sideContainer,
      @NonNull View specialModeHiddenGroup,
      @NonNull View specialModeHiddenView,
      @NonNull CheckBox topSwitch,
      @NonNull CheckBox topSwitchSide,
      @NonNull CheckBox middleSwitch,
      @NonNull CheckBox middleSwitchSide,
      @NonNull CheckBox bottomSwitch,
      @NonNull CheckBox bottomSwitchSide,
      @NonNull View toolbarEntry,
      @NonNull View toolbarLandscape,
      @NonNull View toolbarPortrait,
      @NonNull View touchAreaView,
      @NonNull TouchImageButton touchFloatButton,
      @NonNull TextView tvTip,
      @NonNull View viewContent,
      @NonNull View virtualMouseView,
      @NonNull TouchImageButton zoomButton) {
    // Each line only stores its parameter; no view is copied, inspected or configured. Any setup
    // such as listeners or adapters has to happen after construction.
    this.rootView = rootView;
    this.banner = banner;
    this.bannerLand = bannerLand;
    this.blockFrames = blockFrames;
    this.blockMouseGuideView = blockMouseGuideView;
    this.cbToolbarFixed = cbToolbarFixed;
    this.cbToolbarFixedLand = cbToolbarFixedLand;
    this.clBottomContainer = clBottomContainer;
    this.clGmaeKeyboardHelp = clGmaeKeyboardHelp;
    this.clLand = clLand;
    this.clRoot = clRoot;
    this.conBanner = conBanner;
    this.conBannerLnd = conBannerLnd;
    this.conMouseClickContainer = conMouseClickContainer;
    this.conMouseWheelBg = conMouseWheelBg;
    this.conMouseWheelContainer = conMouseWheelContainer;
    this.conToolbarContainer = conToolbarContainer;
    this.conToolbarContainerLand = conToolbarContainerLand;
    this.conToolbarTopContainer = conToolbarTopContainer;
    this.conToolbarTopContainerLand = conToolbarTopContainerLand;
    this.contentPanel = contentPanel;
    this.coordinatorToolbarContainer = coordinatorToolbarContainer;
    this.deviceStatusPlaceholder = deviceStatusPlaceholder;
    this.editAlphaView = editAlphaView;
    this.edittext = edittext;
    this.gvToolbar = gvToolbar;
    this.icHideKeyboard = icHideKeyboard;
    this.indicator = indicator;
    this.indicatorLand = indicatorLand;
    this.ivHelp = ivHelp;
    this.ivMouseClickBottom = ivMouseClickBottom;
    this.ivMouseClickMiddle = ivMouseClickMiddle;
    this.ivMouseClickTop = ivMouseClickTop;
    this.ivRemoteDismiss = ivRemoteDismiss;
    this.ivStatus = ivStatus;
    this.ivStatusLand = ivStatusLand;
    this.ivToolbarSetting = ivToolbarSetting;
    this.ivToolbarSettingLand = ivToolbarSettingLand;
    this.keyboardPlaceholder = keyboardPlaceholder;
    this.layoutJoystickSetting = layoutJoystickSetting;
    this.layoutJoystickSettingLand = layoutJoystickSettingLand;
    this.layoutMouseSetting = layoutMouseSetting;
    this.layoutMouseSettingLand = layoutMouseSettingLand;
    this.layoutPointerSetting = layoutPointerSetting;
    this.layoutPointerSettingLand = layoutPointerSettingLand;
    this.layoutScreenSetting = layoutScreenSetting;
    this.layoutScreenSettingLand = layoutScreenSettingLand;
    this.layoutTouchSetting = layoutTouchSetting;
    this.layoutTouchSettingLand = layoutTouchSettingLand;
    this.layoutVideoSetting = layoutVideoSetting;
    this.layoutVideoSettingLand = layoutVideoSettingLand;
    this.mouseLeft = mouseLeft;
    this.mouseRight = mouseRight;
    this.naLandLayout = naLandLayout;
    this.naLayout = naLayout;
    this.rocker = rocker;
    this.rvToolbarTable = rvToolbarTable;
    this.rvToolbarTableAll = rvToolbarTableAll;
    this.rvToolbarTableAllLand = rvToolbarTableAllLand;
    this.rvToolbarTableLand = rvToolbarTableLand;
    this.shortcutContainer = shortcutContainer;
    this.shortcutContainerLand = shortcutContainerLand;
    this.textureView = textureView;
    this.toolbarContainer = toolbarContainer;
    this.touch = touch;
    this.tvEndRemoteControl = tvEndRemoteControl;
    this.tvMouseMiddleHint = tvMouseMiddleHint;
    this.tvTouchView = tvTouchView;
    this.vMask = vMask;
    this.viewCollapseBar = viewCollapseBar;
    this.viewCollapseBarLand = viewCollapseBarLand;
    this.virtualMouseViewStub = virtualMouseViewStub;
    this.vsCustKeyboarView = vsCustKeyboarView;
    this.animatedView = animatedView;
    this.bottomAnchor = bottomAnchor;
    this.bottomCollapsedView = bottomCollapsedView;
    this.bottomExpandedBar = bottomExpandedBar;
    this.bottomExpandedContent = bottomExpandedContent;
    this.btnPointerMode = btnPointerMode;
    this.btnTouchMode = btnTouchMode;
    this.btnVirtualMouse = btnVirtualMouse;
    this.dialogAnchor = dialogAnchor;
    this.directionBar = directionBar;
    this.doubleTapLayout = doubleTapLayout;
    this.floatButton = floatButton;
    this.floatingButton = floatingButton;
    this.inputLayout = inputLayout;
    this.ivLoading = ivLoading;
    this.ivMirrorScreen = ivMirrorScreen;
    this.keyboardAnimLayout = keyboardAnimLayout;
    this.keyboardView = keyboardView;
    this.landscapeEntryView = landscapeEntryView;
    this.layoutOverlay = layoutOverlay;
    this.layoutVoip = layoutVoip;
    this.mirrorScreenHint = mirrorScreenHint;
    this.mirrorScreenMask = mirrorScreenMask;
    this.mobileToolLeft = mobileToolLeft;
    this.mobileToolRight = mobileToolRight;
    this.mouseBottomLayout = mouseBottomLayout;
    this.mouseModeTipView = mouseModeTipView;
    this.mouseModeView = mouseModeView;
    this.mouseSideLayout = mouseSideLayout;
    this.mouseSizeView = mouseSizeView;
    this.panelView = panelView;
    this.pointerGuideView = pointerGuideView;
    this.pointerTipView = pointerTipView;
    this.portraitEntryView = portraitEntryView;
    this.retryButton = retryButton;
    this.rightCollapsedView = rightCollapsedView;
    this.rightExpandedBar = rightExpandedBar;
    this.rightExpandedContent = rightExpandedContent;
    this.scrollButton = scrollButton;
    this.sheetMenuLandscape = sheetMenuLandscape;
    this.sheetMenuPortrait = sheetMenuPortrait;
    this.shortcutKeyAnchor = shortcutKeyAnchor;
    this.shortcutKeyBar = shortcutKeyBar;
    this.shortcutRecycler = shortcutRecycler;
    this.shortcutRecyclerVertical = shortcutRecyclerVertical;
    this.sideContainer = sideContainer;
    this.specialModeHiddenGroup = specialModeHiddenGroup;
    this.specialModeHiddenView = specialModeHiddenView;
    this.topSwitch = topSwitch;
    this.topSwitchSide = topSwitchSide;
    this.middleSwitch = middleSwitch;
    this.middleSwitchSide = middleSwitchSide;
    this.bottomSwitch = bottomSwitch;
    this.bottomSwitchSide = bottomSwitchSide;
    this.toolbarEntry = toolbarEntry;
    this.toolbarLandscape = toolbarLandscape;
    this.toolbarPortrait = toolbarPortrait;
    this.touchAreaView = touchAreaView;
    this.touchFloatButton = touchFloatButton;
    this.tvTip = tvTip;
    this.viewContent = viewContent;
    this.virtualMouseView = virtualMouseView;
    this.zoomButton = zoomButton;
  }

  /**
   * Satisfies the ViewBinding contract with a return type narrowed to ConstraintLayout, so callers
   * get the concrete layout type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that clRoot holds.
    return rootView;
  }

  /**
   * Expects the root of the matching inflated layout; a view from some other layout fails on the
   * first id it lacks. Each lookup searches rootView and all its descendants, so views inside
   * included layouts are also found here.
   */
  @NonNull
  public static BlockRemoting2022Binding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it stays in scope after a break and still holds the id
    // of the lookup that failed.
    int id;
    // A labeled block used as an early exit. The only normal way out is the return at its end; any
    // break skips to the exception code below it, so reaching that code means a lookup missed.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. For example, if both banner and
      // zoomButton are missing, the message names only banner, since zoomButton is never tried.
      id = R.id.banner;
      // findViewById returns null on a miss, and casting null is legal in Java, so the cast cannot
      // fail for a missing view and the null check right after it still catches the miss.
      Banner banner = (Banner) rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      // Each step first writes id and then looks up, which keeps id equal to the value being tried
      // at every break.
      id = R.id.bannerLand;
      Banner bannerLand = (Banner) rootView.findViewById(id);
      if (bannerLand == null) {
        break missingId;
      }

      id = R.id.block_frames;
      ConstraintLayout blockFrames = (ConstraintLayout) rootView.findViewById(id);
      if (blockFrames == null) {
        break missingId;
      }

      // No cast here, so this step can only fail by a missing id, never by a wrong view class.
      id = R.id.block_mouse_guide_view;
      View blockMouseGuideView = rootView.findViewById(id);
      if (blockMouseGuideView == null) {
        break missingId;
      }

      id = R.id.cb_toolbar_fixed;
      ImageView cbToolbarFixed = (ImageView) rootView.findViewById(id);
      if (cbToolbarFixed == null) {
        break missingId;
      }

      id = R.id.cb_toolbar_fixed_land;
      ImageView cbToolbarFixedLand = (ImageView) rootView.findViewById(id);
      if (cbToolbarFixedLand == null) {
        break missingId;
      }

      id = R.id.cl_bottom_container;
      ConstraintLayout clBottomContainer = (ConstraintLayout) rootView.findViewById(id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.cl_gmae_keyboard_help;
      ConstraintLayout clGmaeKeyboardHelp = (ConstraintLayout) rootView.findViewById(id);
      if (clGmaeKeyboardHelp == null) {
        break missingId;
      }

      // The ninth lookup; the root cast on the next step runs only after these nine ids have
      // matched.
      id = R.id.clLand;
      ConstraintLayout clLand = (ConstraintLayout) rootView.findViewById(id);
      if (clLand == null) {
        break missingId;
      }

      // Casts the root itself rather than searching for clRoot. A root that is not a
      // ConstraintLayout throws ClassCastException here, but only after the nine earlier ids have
      // been found, so a missing one among them is reported first.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.conBanner;
      ConstraintLayout conBanner = (ConstraintLayout) rootView.findViewById(id);
      if (conBanner == null) {
        break missingId;
      }

      id = R.id.conBannerLnd;
      ConstraintLayout conBannerLnd = (ConstraintLayout) rootView.findViewById(id);
      if (conBannerLnd == null) {
        break missingId;
      }

      id = R.id.con_mouse_click_container;
      ConstraintLayout conMouseClickContainer = (ConstraintLayout) rootView.findViewById(id);
      if (conMouseClickContainer == null) {
        break missingId;
      }

      id = R.id.con_mouse_wheel_bg;
      ConstraintLayout conMouseWheelBg = (ConstraintLayout) rootView.findViewById(id);
      if (conMouseWheelBg == null) {
        break missingId;
      }

      id = R.id.con_mouse_wheel_container;
      ConstraintLayout conMouseWheelContainer = (ConstraintLayout) rootView.findViewById(id);
      if (conMouseWheelContainer == null) {
        break missingId;
      }

      id = R.id.conToolbarContainer;
      ConstraintLayout conToolbarContainer = (ConstraintLayout) rootView.findViewById(id);
      if (conToolbarContainer == null) {
        break missingId;
      }

      id = R.id.conToolbarContainerLand;
      ConstraintLayout conToolbarContainerLand = (ConstraintLayout) rootView.findViewById(id);
      if (conToolbarContainerLand == null) {
        break missingId;
      }

      id = R.id.conToolbarTopContainer;
      ConstraintLayout conToolbarTopContainer = (ConstraintLayout) rootView.findViewById(id);
      if (conToolbarTopContainer == null) {
        break missingId;
      }

      id = R.id.conToolbarTopContainerLand;
      ConstraintLayout conToolbarTopContainerLand = (ConstraintLayout) rootView.findViewById(id);
      if (conToolbarTopContainerLand == null) {
        break missingId;
      }

      id = R.id.contentPanel;
      ConstraintLayout contentPanel = (ConstraintLayout) rootView.findViewById(id);
      if (contentPanel == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout or a subclass at this id; a ConstraintLayout here
      // would compile but fail at runtime.
      id = R.id.coordinatorToolbarContainer;
      CoordinatorLayout coordinatorToolbarContainer = (CoordinatorLayout) rootView.findViewById(id);
      if (coordinatorToolbarContainer == null) {
        break missingId;
      }

      id = R.id.deviceStatusPlaceholder;
      View deviceStatusPlaceholder = rootView.findViewById(id);
      if (deviceStatusPlaceholder == null) {
        break missingId;
      }

      id = R.id.editAlphaView;
      EditAlphaView editAlphaView = (EditAlphaView) rootView.findViewById(id);
      if (editAlphaView == null) {
        break missingId;
      }

      id = R.id.edittext;
      EditText edittext = (EditText) rootView.findViewById(id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.gv_toolbar;
      RecyclerView gvToolbar = (RecyclerView) rootView.findViewById(id);
      if (gvToolbar == null) {
        break missingId;
      }

      id = R.id.ic_hide_keyboard;
      ImageView icHideKeyboard = (ImageView) rootView.findViewById(id);
      if (icHideKeyboard == null) {
        break missingId;
      }

      id = R.id.indicator;
      RectangleIndicator indicator = (RectangleIndicator) rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicatorLand;
      RectangleVerticalIndicator indicatorLand = (RectangleVerticalIndicator) rootView.findViewById(id);
      if (indicatorLand == null) {
        break missingId;
      }

      id = R.id.iv_help;
      AppCompatImageView ivHelp = (AppCompatImageView) rootView.findViewById(id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_mouse_click_bottom;
      ImageView ivMouseClickBottom = (ImageView) rootView.findViewById(id);
      if (ivMouseClickBottom == null) {
        break missingId;
      }

      id = R.id.iv_mouse_click_middle;
      ImageView ivMouseClickMiddle = (ImageView) rootView.findViewById(id);
      if (ivMouseClickMiddle == null) {
        break missingId;
      }

      id = R.id.iv_mouse_click_top;
      ImageView ivMouseClickTop = (ImageView) rootView.findViewById(id);
      if (ivMouseClickTop == null) {
        break missingId;
      }

      id = R.id.iv_remote_dismiss;
      TouchImageButton ivRemoteDismiss = (TouchImageButton) rootView.findViewById(id);
      if (ivRemoteDismiss == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageButton ivStatus = (ImageButton) rootView.findViewById(id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.ivStatusLand;
      ImageButton ivStatusLand = (ImageButton) rootView.findViewById(id);
      if (ivStatusLand == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_setting;
      ImageView ivToolbarSetting = (ImageView) rootView.findViewById(id);
      if (ivToolbarSetting == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_setting_land;
      ImageView ivToolbarSettingLand = (ImageView) rootView.findViewById(id);
      if (ivToolbarSettingLand == null) {
        break missingId;
      }

      id = R.id.keyboardPlaceholder;
      View keyboardPlaceholder = rootView.findViewById(id);
      if (keyboardPlaceholder == null) {
        break missingId;
      }

      // An include is found as a plain View by the include's id, then handed to its own binding
      // class on the following line.
      id = R.id.layout_joystick_setting;
      View layoutJoystickSetting = rootView.findViewById(id);
      if (layoutJoystickSetting == null) {
        break missingId;
      }
      // The nested bind runs outside any try block, so whatever it throws for the included
      // layout's own children passes straight out of this method instead of going through
      // missingId.
      BlockRemoteToolbarJoystickSettingBinding binding_layoutJoystickSetting = BlockRemoteToolbarJoystickSettingBinding.bind(layoutJoystickSetting);

      id = R.id.layout_joystick_setting_land;
      View layoutJoystickSettingLand = rootView.findViewById(id);
      if (layoutJoystickSettingLand == null) {
        break missingId;
      }
      BlockRemoteToolbarJoystickSettingBinding binding_layoutJoystickSettingLand = BlockRemoteToolbarJoystickSettingBinding.bind(layoutJoystickSettingLand);

      id = R.id.layout_mouse_setting;
      View layoutMouseSetting = rootView.findViewById(id);
      if (layoutMouseSetting == null) {
        break missingId;
      }
      BlockRemoteToolbarMouseSettingBinding binding_layoutMouseSetting = BlockRemoteToolbarMouseSettingBinding.bind(layoutMouseSetting);

      id = R.id.layout_mouse_setting_land;
      View layoutMouseSettingLand = rootView.findViewById(id);
      if (layoutMouseSettingLand == null) {
        break missingId;
      }
      BlockRemoteToolbarMouseSettingBinding binding_layoutMouseSettingLand = BlockRemoteToolbarMouseSettingBinding.bind(layoutMouseSettingLand);

      id = R.id.layout_pointer_setting;
      View layoutPointerSetting = rootView.findViewById(id);
      if (layoutPointerSetting == null) {
        break missingId;
      }
      BlockRemoteToolbarPointerSettingBinding binding_layoutPointerSetting = BlockRemoteToolbarPointerSettingBinding.bind(layoutPointerSetting);

      id = R.id.layout_pointer_setting_land;
      View layoutPointerSettingLand = rootView.findViewById(id);
      if (layoutPointerSettingLand == null) {
        break missingId;
      }
      BlockRemoteToolbarPointerSettingBinding binding_layoutPointerSettingLand = BlockRemoteToolbarPointerSettingBinding.bind(layoutPointerSettingLand);

      id = R.id.layout_screen_setting;
      View layoutScreenSetting = rootView.findViewById(id);
      if (layoutScreenSetting == null) {
        break missingId;
      }
      BlockRemoteToolbarScreenSettingBinding binding_layoutScreenSetting = BlockRemoteToolbarScreenSettingBinding.bind(layoutScreenSetting);

      id = R.id.layout_screen_setting_land;
      View layoutScreenSettingLand = rootView.findViewById(id);
      if (layoutScreenSettingLand == null) {
        break missingId;
      }
      BlockRemoteToolbarScreenSettingBinding binding_layoutScreenSettingLand = BlockRemoteToolbarScreenSettingBinding.bind(layoutScreenSettingLand);

      id = R.id.layout_touch_setting;
      View layoutTouchSetting = rootView.findViewById(id);
      if (layoutTouchSetting == null) {
        break missingId;
      }
      BlockRemoteToolbarTouchSettingBinding binding_layoutTouchSetting = BlockRemoteToolbarTouchSettingBinding.bind(layoutTouchSetting);

      id = R.id.layout_touch_setting_land;
      View layoutTouchSettingLand = rootView.findViewById(id);
      if (layoutTouchSettingLand == null) {
        break missingId;
      }
      BlockRemoteToolbarTouchSettingBinding binding_layoutTouchSettingLand = BlockRemoteToolbarTouchSettingBinding.bind(layoutTouchSettingLand);

      id = R.id.layout_video_setting;
      View layoutVideoSetting = rootView.findViewById(id);
      if (layoutVideoSetting == null) {
        break missingId;
      }
      BlockRemoteToolbarVideoSettingBinding binding_layoutVideoSetting = BlockRemoteToolbarVideoSettingBinding.bind(layoutVideoSetting);

      id = R.id.layout_video_setting_land;
      View layoutVideoSettingLand = rootView.findViewById(id);
      if (layoutVideoSettingLand == null) {
        break missingId;
      }
      BlockRemoteToolbarVideoSettingBinding binding_layoutVideoSettingLand = BlockRemoteToolbarVideoSettingBinding.bind(layoutVideoSettingLand);

      id = R.id.mouse_left;
      TouchImageButton mouseLeft = (TouchImageButton) rootView.findViewById(id);
      if (mouseLeft == null) {
        break missingId;
      }

      id = R.id.mouse_right;
      TouchImageButton mouseRight = (TouchImageButton) rootView.findViewById(id);
      if (mouseRight == null) {
        break missingId;
      }

      // Same include pattern as the setting layouts, but naLandLayout and naLayout are wrapped by
      // different binding classes.
      id = R.id.naLandLayout;
      View naLandLayout = rootView.findViewById(id);
      if (naLandLayout == null) {
        break missingId;
      }
      RemoteAndroidLandNavilayoutBinding binding_naLandLayout = RemoteAndroidLandNavilayoutBinding.bind(naLandLayout);

      id = R.id.naLayout;
      View naLayout = rootView.findViewById(id);
      if (naLayout == null) {
        break missingId;
      }
      RemoteAndroidNavilayoutBinding binding_naLayout = RemoteAndroidNavilayoutBinding.bind(naLayout);

      id = R.id.rocker;
      RockerView rocker = (RockerView) rootView.findViewById(id);
      if (rocker == null) {
        break missingId;
      }

      id = R.id.rv_toolbar_table;
      RecyclerView rvToolbarTable = (RecyclerView) rootView.findViewById(id);
      if (rvToolbarTable == null) {
        break missingId;
      }

      id = R.id.rv_toolbar_table_all;
      RecyclerView rvToolbarTableAll = (RecyclerView) rootView.findViewById(id);
      if (rvToolbarTableAll == null) {
        break missingId;
      }

      id = R.id.rv_toolbar_table_all_land;
      RecyclerView rvToolbarTableAllLand = (RecyclerView) rootView.findViewById(id);
      if (rvToolbarTableAllLand == null) {
        break missingId;
      }

      id = R.id.rv_toolbar_table_land;
      RecyclerView rvToolbarTableLand = (RecyclerView) rootView.findViewById(id);
      if (rvToolbarTableLand == null) {
        break missingId;
      }

      // shortcutContainer and shortcutContainerLand each go through
      // LayoutCustomHotKeyBinding.bind, which runs twice on two separate views.
      id = R.id.shortcutContainer;
      View shortcutContainer = rootView.findViewById(id);
      if (shortcutContainer == null) {
        break missingId;
      }
      LayoutCustomHotKeyBinding binding_shortcutContainer = LayoutCustomHotKeyBinding.bind(shortcutContainer);

      id = R.id.shortcutContainerLand;
      View shortcutContainerLand = rootView.findViewById(id);
      if (shortcutContainerLand == null) {
        break missingId;
      }
      LayoutCustomHotKeyBinding binding_shortcutContainerLand = LayoutCustomHotKeyBinding.bind(shortcutContainerLand);

      // Cast to MySurfaceView; a plain SurfaceView or TextureView at this id would fail the cast.
      id = R.id.textureView;
      MySurfaceView textureView = (MySurfaceView) rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      // Found as a View and wrapped by LayoutRemoteToolbarBinding on the next step rather than
      // kept as a view.
      id = R.id.toolbarContainer;
      View toolbarContainer = rootView.findViewById(id);
      if (toolbarContainer == null) {
        break missingId;
      }
      LayoutRemoteToolbarBinding binding_toolbarContainer = LayoutRemoteToolbarBinding.bind(toolbarContainer);

      id = R.id.touch;
      ImageView touch = (ImageView) rootView.findViewById(id);
      if (touch == null) {
        break missingId;
      }

      id = R.id.tv_end_remote_control;
      TextView tvEndRemoteControl = (TextView) rootView.findViewById(id);
      if (tvEndRemoteControl == null) {
        break missingId;
      }

      id = R.id.tv_mouse_middle_hint;
      TextView tvMouseMiddleHint = (TextView) rootView.findViewById(id);
      if (tvMouseMiddleHint == null) {
        break missingId;
      }

      id = R.id.tvTouchView;
      TextView tvTouchView = (TextView) rootView.findViewById(id);
      if (tvTouchView == null) {
        break missingId;
      }

      id = R.id.v_mask;
      UnTouchView vMask = (UnTouchView) rootView.findViewById(id);
      if (vMask == null) {
        break missingId;
      }

      id = R.id.viewCollapseBar;
      View viewCollapseBar = rootView.findViewById(id);
      if (viewCollapseBar == null) {
        break missingId;
      }

      id = R.id.viewCollapseBarLand;
      View viewCollapseBarLand = rootView.findViewById(id);
      if (viewCollapseBarLand == null) {
        break missingId;
      }

      // Must run while the stub is still in the hierarchy; after inflation the stub has left its
      // parent, and a later bind would miss here unless another view carries this id.
      id = R.id.virtualMouseViewStub;
      ViewStub virtualMouseViewStub = (ViewStub) rootView.findViewById(id);
      if (virtualMouseViewStub == null) {
        break missingId;
      }

      // Cast to ViewStub, so the layout must declare a stub, not an already inflated view, at this
      // id.
      id = R.id.vs_custKeyboarView;
      ViewStub vsCustKeyboarView = (ViewStub) rootView.findViewById(id);
      if (vsCustKeyboarView == null) {
        break missingId;
      }

      // From here on most lookups are uncast plain View, so they can fail only by a missing id.
      id = R.id.animatedView;
      View animatedView = rootView.findViewById(id);
      if (animatedView == null) {
        break missingId;
      }

      id = R.id.bottomAnchor;
      View bottomAnchor = rootView.findViewById(id);
      if (bottomAnchor == null) {
        break missingId;
      }

      id = R.id.bottomCollapsedView;
      View bottomCollapsedView = rootView.findViewById(id);
      if (bottomCollapsedView == null) {
        break missingId;
      }

      id = R.id.bottomExpandedBar;
      View bottomExpandedBar = rootView.findViewById(id);
      if (bottomExpandedBar == null) {
        break missingId;
      }

      id = R.id.bottomExpandedContent;
      View bottomExpandedContent = rootView.findViewById(id);
      if (bottomExpandedContent == null) {
        break missingId;
      }

      id = R.id.btnPointerMode;
      View btnPointerMode = rootView.findViewById(id);
      if (btnPointerMode == null) {
        break missingId;
      }

      id = R.id.btnTouchMode;
      View btnTouchMode = rootView.findViewById(id);
      if (btnTouchMode == null) {
        break missingId;
      }

      id = R.id.btnVirtualMouse;
      View btnVirtualMouse = rootView.findViewById(id);
      if (btnVirtualMouse == null) {
        break missingId;
      }

      id = R.id.dialogAnchor;
      View dialogAnchor = rootView.findViewById(id);
      if (dialogAnchor == null) {
        break missingId;
      }

      id = R.id.directionBar;
      View directionBar = rootView.findViewById(id);
      if (directionBar == null) {
        break missingId;
      }

      id = R.id.doubleTapLayout;
      View doubleTapLayout = rootView.findViewById(id);
      if (doubleTapLayout == null) {
        break missingId;
      }

      // Cast to TouchImageButton, unlike floatingButton six lines later, which is taken as a plain
      // View.
      id = R.id.floatButton;
      TouchImageButton floatButton = (TouchImageButton) rootView.findViewById(id);
      if (floatButton == null) {
        break missingId;
      }

      id = R.id.floatingButton;
      View floatingButton = rootView.findViewById(id);
      if (floatingButton == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      View inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = (ImageView) rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivMirrorScreen;
      ImageView ivMirrorScreen = (ImageView) rootView.findViewById(id);
      if (ivMirrorScreen == null) {
        break missingId;
      }

      id = R.id.keyboardAnimLayout;
      View keyboardAnimLayout = rootView.findViewById(id);
      if (keyboardAnimLayout == null) {
        break missingId;
      }

      id = R.id.keyboardView;
      View keyboardView = rootView.findViewById(id);
      if (keyboardView == null) {
        break missingId;
      }

      id = R.id.landscapeEntryView;
      View landscapeEntryView = rootView.findViewById(id);
      if (landscapeEntryView == null) {
        break missingId;
      }

      id = R.id.layoutOverlay;
      View layoutOverlay = rootView.findViewById(id);
      if (layoutOverlay == null) {
        break missingId;
      }

      id = R.id.layoutVoip;
      View layoutVoip = rootView.findViewById(id);
      if (layoutVoip == null) {
        break missingId;
      }

      id = R.id.mirrorScreenHint;
      View mirrorScreenHint = rootView.findViewById(id);
      if (mirrorScreenHint == null) {
        break missingId;
      }

      id = R.id.mirrorScreenMask;
      View mirrorScreenMask = rootView.findViewById(id);
      if (mirrorScreenMask == null) {
        break missingId;
      }

      id = R.id.mobileToolLeft;
      View mobileToolLeft = rootView.findViewById(id);
      if (mobileToolLeft == null) {
        break missingId;
      }

      id = R.id.mobileToolRight;
      View mobileToolRight = rootView.findViewById(id);
      if (mobileToolRight == null) {
        break missingId;
      }

      id = R.id.mouseBottomLayout;
      View mouseBottomLayout = rootView.findViewById(id);
      if (mouseBottomLayout == null) {
        break missingId;
      }

      id = R.id.mouseModeTipView;
      View mouseModeTipView = rootView.findViewById(id);
      if (mouseModeTipView == null) {
        break missingId;
      }

      id = R.id.mouseModeView;
      View mouseModeView = rootView.findViewById(id);
      if (mouseModeView == null) {
        break missingId;
      }

      id = R.id.mouseSideLayout;
      View mouseSideLayout = rootView.findViewById(id);
      if (mouseSideLayout == null) {
        break missingId;
      }

      id = R.id.mouseSizeView;
      View mouseSizeView = rootView.findViewById(id);
      if (mouseSizeView == null) {
        break missingId;
      }

      id = R.id.panelView;
      View panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.pointerGuideView;
      View pointerGuideView = rootView.findViewById(id);
      if (pointerGuideView == null) {
        break missingId;
      }

      id = R.id.pointerTipView;
      View pointerTipView = rootView.findViewById(id);
      if (pointerTipView == null) {
        break missingId;
      }

      id = R.id.portraitEntryView;
      View portraitEntryView = rootView.findViewById(id);
      if (portraitEntryView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      View retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rightCollapsedView;
      View rightCollapsedView = rootView.findViewById(id);
      if (rightCollapsedView == null) {
        break missingId;
      }

      id = R.id.rightExpandedBar;
      View rightExpandedBar = rootView.findViewById(id);
      if (rightExpandedBar == null) {
        break missingId;
      }

      id = R.id.rightExpandedContent;
      View rightExpandedContent = rootView.findViewById(id);
      if (rightExpandedContent == null) {
        break missingId;
      }

      id = R.id.scrollButton;
      TouchImageButton scrollButton = (TouchImageButton) rootView.findViewById(id);
      if (scrollButton == null) {
        break missingId;
      }

      id = R.id.sheetMenuLandscape;
      View sheetMenuLandscape = rootView.findViewById(id);
      if (sheetMenuLandscape == null) {
        break missingId;
      }

      id = R.id.sheetMenuPortrait;
      View sheetMenuPortrait = rootView.findViewById(id);
      if (sheetMenuPortrait == null) {
        break missingId;
      }

      id = R.id.shortcutKeyAnchor;
      View shortcutKeyAnchor = rootView.findViewById(id);
      if (shortcutKeyAnchor == null) {
        break missingId;
      }

      id = R.id.shortcutKeyBar;
      View shortcutKeyBar = rootView.findViewById(id);
      if (shortcutKeyBar == null) {
        break missingId;
      }

      id = R.id.shortcutRecycler;
      RecyclerView shortcutRecycler = (RecyclerView) rootView.findViewById(id);
      if (shortcutRecycler == null) {
        break missingId;
      }

      id = R.id.shortcutRecyclerVertical;
      RecyclerView shortcutRecyclerVertical = (RecyclerView) rootView.findViewById(id);
      if (shortcutRecyclerVertical == null) {
        break missingId;
      }

      id = R.id.sideContainer;
      View sideContainer = rootView.findViewById(id);
      if (sideContainer == null) {
        break missingId;
      }

      id = R.id.specialModeHiddenGroup;
      View specialModeHiddenGroup = rootView.findViewById(id);
      if (specialModeHiddenGroup == null) {
        break missingId;
      }

      id = R.id.specialModeHiddenView;
      View specialModeHiddenView = rootView.findViewById(id);
      if (specialModeHiddenView == null) {
        break missingId;
      }

      // Each switch lookup casts to CheckBox; a subclass is accepted, but a ToggleButton or Switch
      // is not a CheckBox and fails.
      id = R.id.topSwitch;
      CheckBox topSwitch = (CheckBox) rootView.findViewById(id);
      if (topSwitch == null) {
        break missingId;
      }

      id = R.id.topSwitchSide;
      CheckBox topSwitchSide = (CheckBox) rootView.findViewById(id);
      if (topSwitchSide == null) {
        break missingId;
      }

      id = R.id.middleSwitch;
      CheckBox middleSwitch = (CheckBox) rootView.findViewById(id);
      if (middleSwitch == null) {
        break missingId;
      }

      id = R.id.middleSwitchSide;
      CheckBox middleSwitchSide = (CheckBox) rootView.findViewById(id);
      if (middleSwitchSide == null) {
        break missingId;
      }

      id = R.id.bottomSwitch;
      CheckBox bottomSwitch = (CheckBox) rootView.findViewById(id);
      if (bottomSwitch == null) {
        break missingId;
      }

      id = R.id.bottomSwitchSide;
      CheckBox bottomSwitchSide = (CheckBox) rootView.findViewById(id);
      if (bottomSwitchSide == null) {
        break missingId;
      }

      id = R.id.toolbarEntry;
      View toolbarEntry = rootView.findViewById(id);
      if (toolbarEntry == null) {
        break missingId;
      }

      id = R.id.toolbarLandscape;
      View toolbarLandscape = rootView.findViewById(id);
      if (toolbarLandscape == null) {
        break missingId;
      }

      id = R.id.toolbarPortrait;
      View toolbarPortrait = rootView.findViewById(id);
      if (toolbarPortrait == null) {
        break missingId;
      }

      id = R.id.touchAreaView;
      View touchAreaView = rootView.findViewById(id);
      if (touchAreaView == null) {
        break missingId;
      }

      id = R.id.touchFloatButton;
      TouchImageButton touchFloatButton = (TouchImageButton) rootView.findViewById(id);
      if (touchFloatButton == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.viewContent;
      View viewContent = rootView.findViewById(id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.virtualMouseView;
      View virtualMouseView = rootView.findViewById(id);
      if (virtualMouseView == null) {
        break missingId;
      }

      // The final lookup; if it succeeds, every value the constructor needs is in hand.
      id = R.id.zoomButton;
      TouchImageButton zoomButton = (TouchImageButton) rootView.findViewById(id);
      if (zoomButton == null) {
        break missingId;
      }

      // rootView_ is passed twice, first for rootView and again as the eleventh argument for
      // clRoot, so both fields hold one object. The remaining arguments follow the constructor's
      // parameter order one for one, with each include's binding in place of its raw view.
      return new BlockRemoting2022Binding(rootView_, banner, bannerLand, blockFrames,
          blockMouseGuideView, cbToolbarFixed, cbToolbarFixedLand, clBottomContainer,
          clGmaeKeyboardHelp, clLand, rootView_, conBanner, conBannerLnd, conMouseClickContainer,
          conMouseWheelBg, conMouseWheelContainer, conToolbarContainer, conToolbarContainerLand,
          conToolbarTopContainer, conToolbarTopContainerLand,
          contentPanel, coordinatorToolbarContainer, deviceStatusPlaceholder, editAlphaView,
          edittext, gvToolbar, icHideKeyboard, indicator, indicatorLand, ivHelp, ivMouseClickBottom,
          ivMouseClickMiddle, ivMouseClickTop, ivRemoteDismiss, ivStatus, ivStatusLand,
          ivToolbarSetting, ivToolbarSettingLand, keyboardPlaceholder,
          binding_layoutJoystickSetting, binding_layoutJoystickSettingLand,
          binding_layoutMouseSetting, binding_layoutMouseSettingLand, binding_layoutPointerSetting,
          binding_layoutPointerSettingLand, binding_layoutScreenSetting,
          binding_layoutScreenSettingLand, binding_layoutTouchSetting,
          binding_layoutTouchSettingLand, binding_layoutVideoSetting,
          binding_layoutVideoSettingLand, mouseLeft, mouseRight, binding_naLandLayout,
          binding_naLayout, rocker, rvToolbarTable, rvToolbarTableAll, rvToolbarTableAllLand,
          rvToolbarTableLand, binding_shortcutContainer, binding_shortcutContainerLand, textureView,
          binding_toolbarContainer, touch, tvEndRemoteControl, tvMouseMiddleHint, tvTouchView,
          vMask, viewCollapseBar, viewCollapseBarLand, virtualMouseViewStub, vsCustKeyboarView, animatedView, bottomAnchor, bottomCollapsedView, bottomExpandedBar, bottomExpandedContent, btnPointerMode, btnTouchMode, btnVirtualMouse, dialogAnchor, directionBar, doubleTapLayout, floatButton, floatingButton, inputLayout, ivLoading, ivMirrorScreen, keyboardAnimLayout, keyboardView, landscapeEntryView, layoutOverlay, layoutVoip, mirrorScreenHint, mirrorScreenMask, mobileToolLeft, mobileToolRight, mouseBottomLayout, mouseModeTipView, mouseModeView, mouseSideLayout, mouseSizeView, panelView, pointerGuideView, pointerTipView, portraitEntryView, retryButton, rightCollapsedView, rightExpandedBar, rightExpandedContent, scrollButton, sheetMenuLandscape, sheetMenuPortrait, shortcutKeyAnchor, shortcutKeyBar, shortcutRecycler, shortcutRecyclerVertical, sideContainer, specialModeHiddenGroup, specialModeHiddenView, topSwitch, topSwitchSide, middleSwitch, middleSwitchSide, bottomSwitch, bottomSwitchSide, toolbarEntry, toolbarLandscape, toolbarPortrait, touchAreaView, touchFloatButton, tvTip, viewContent, virtualMouseView, zoomButton);
    }
    // Reached only by a break, with id still holding the failed lookup. getResourceName turns the
    // numeric id into text of the form package:type/entry; for an id with no resource entry it
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing R.id.edittext gives a message ending in id/edittext, which points
    // straight at the layout entry to restore.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
