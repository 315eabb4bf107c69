package com.valdeto.desktop.host_module.activity

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.base_view.RockerView
import com.valdeto.desktop.common_module.base_view.TouchImageButton
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.util.ScreenUtils
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.RemoteBannerAdapter
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.model.BannerBean
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener,
    BaseConfigCallback,
    IBus.OnBusEventListener {

    private var isAutoConnect = false
    private var isAudioMuted:Boolean =false
    private var scaleFactor: Float = 0.0F
    private var currentScreenIndex = 0
    private var lastScreenIndex = 0
    private var isLandscape = false
    private val shortcutModels: ArrayList<ShortcutModel> = ArrayList()
    private var bannerAdapter: RemoteBannerAdapter? = null
    private var secondBannerAdapter: RemoteBannerAdapter? = null
    private var screenViewComp: ScreenViewComp? = null
    private var landscapeScreenComp: ScreenViewComp? = null
    private var joystickMappingViewComp: JoystickMappingViewComp? = null
    private var secondJoystickMappingViewComp: JoystickMappingViewComp? = null
    private val logTag = "RemoteActivity"
    private var isFrameReady = false
    private var lastTouchY = 0
    private var lastFrameTime = 0L

    private var toolSettingModel: ToolSettingModel? = null

    private val defaultMode: Int = -1

    private val connectLinkTag: String = ""

    private var lastActionTime: Long = 0

    private var rightSheetBehavior:RightSheetBehavior<ConstraintLayout>? = null


    /**
     * 检测是否支持停止控制端 键盘鼠标功能
     */
    private fun checkStopKeyboardMouseFunction() {
        // When the function is unsupported, a dialog is shown and the 3003 signal is never sent.
        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_STOP_PEER_KEYB_MOUS)) {
            LogX.d(logTag, "MyFunctionRight, No permission to disable the controlled key and mouse function...")
            RemoteDialogConfig.getInstance().onReq(
                DialogReqEvent.Builder()
                    .setReqStatus(4033)
                    .setPluginId(19)
                    .build()
            )
            return
        }
        RemoteSignalConfig.getInstance().onReq(
            SignalReqEvent.Builder()
                .setReqStatus(3003)
                .build()
        )
    }


    private fun initBanners() {
        // The shortcuts are split into two banner pages: the first 12 and the rest
        val bannerList: ArrayList<BannerBean> = ArrayList()
        // subList needs at least 12 shortcuts, or it throws IndexOutOfBoundsException. Both pages
        // are views backed by shortcutModels, so adding to or removing from that list afterwards
        // makes them throw ConcurrentModificationException when read.
        bannerList.add(BannerBean(shortcutModels.subList(0, 12)))
        bannerList.add(BannerBean(shortcutModels.subList(12, shortcutModels.size)))
        bannerAdapter = RemoteBannerAdapter(bannerList, this, false)
        // Both adapters share one page list. Only the last flag differs, and it is true for the
        // adapter attached to bannerLand.
        secondBannerAdapter = RemoteBannerAdapter(bannerList, this, true)
        mBinding.remote.banner.setAdapter(bannerAdapter)
        mBinding.remote.banner.setIndicator(mBinding.remote.bannerIndicator, false)
        mBinding.remote.banner.setIndicatorNormalWidth(ScreenUtil.dp2px(this, 6f))
        mBinding.remote.banner.setIndicatorSelectedWidth(ScreenUtil.dp2px(this, 6f))
        mBinding.remote.banner.setIndicatorHeight(ScreenUtil.dp2px(this, 6f))
        mBinding.remote.banner.setIndicatorSpace(ScreenUtil.dp2px(this, 6f))

        mBinding.remote.bannerLand.setAdapter(secondBannerAdapter)
        mBinding.remote.bannerLand.setIndicator(mBinding.remote.bannerIndicatorLand, false)
        // The landscape banner pages scroll vertically. The portrait banner keeps its default
        // orientation.
        mBinding.remote.bannerLand.setOrientation(RecyclerView.VERTICAL)
        mBinding.remote.bannerLand.setIndicatorSpace(ScreenUtil.dp2px(this, 6f))

        // Chinese text gets a 140dp right margin and other languages get 20dp. The same value goes
        // to all four encode and decode groups in both layouts.
        val rightMargin = ScreenUtil.dp2px(this, (if (ScreenUtils.isChineseLanguage()) 140f else 20f))

        setRadioGroupRightMargin(mBinding.remote.layoutVideoSetting.rgEncode,rightMargin)
        setRadioGroupRightMargin(mBinding.remote.layoutVideoSetting.rgDecode,rightMargin)

        setRadioGroupRightMargin(mBinding.remote.layoutVideoSettingLand.rgEncode,rightMargin)
        setRadioGroupRightMargin(mBinding.remote.layoutVideoSettingLand.rgDecode,rightMargin)
    }

    private fun closeMirrorAudio() {
        LogX.i(logTag,"initMirrorAudio,  isOpenAudio = ${RemoteSignalConfig.getInstance().isAudioEnabled}  isMirrorScreenMode = ${isMirrorScreenMode()}")
        // The 3022 request is sent only when audio is enabled and the session is in mirror mode.
        // Otherwise audio is left as it is.
        if (RemoteSignalConfig.getInstance().isAudioEnabled && isMirrorScreenMode()) {
            LogX.i(logTag, "initMirrorAudio,  扩展屏/镜像屏, 关闭音频")
            RemoteSignalConfig.getInstance().onReq(
                SignalReqEvent.Builder()
                    .setReqStatus(3022)
                    .build()
            )
        }
    }

    private fun showEndAlertDialog() {
        RemoteDialogConfig.getInstance().onReq(
            DialogReqEvent.Builder()
                .setReqStatus(4001)
                .setDialogMsg(getString(R.string.Alert_End))
                .setDialogPositiveMsgRes(R.string.Keyboard_Button_Confirm)
                .setReqConfirmType(4002)
                .build()
        )
    }

    private fun onScreenChanged(info: Session.Screen) {
        GlobalStat.setCovered(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initControlListeners() {
        mBinding.remote.btnTouchMode.setOnClickListener(::onTouchModeClick)
        mBinding.remote.btnTouchMode.setOnTouchListener(::onTouchModeTouch)
        mBinding.remote.btnVirtualMouse.setOnClickListener(::onVirtualMouseClick)
        mBinding.remote.btnVirtualMouse.setOnTouchListener(::onVirtualMouseTouch)
        mBinding.remote.btnPointerMode.setOnClickListener(::onPointerModeClick)
        mBinding.remote.btnPointerMode.setOnTouchListener(::onPointerModeTouch)
        // Each shake sends a fixed step of 6 per axis, with positive Y pointing down. Diagonals
        // combine both axes, so down-left is (-6, 6). Center sends (0, 0) with move status -1
        // instead of 1. A null direction makes no setTouch call.
        mBinding.remote.rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, object : RockerView.OnShakeListener {
            override fun onStart() {
                // The wheel background and the rocker are dimmed to 70% while dragging, and
                // onFinish restores them.
                mBinding.remote.layoutMouseWheel.background = ContextCompat.getDrawable(this@RemoteActivity, R.drawable.shape_remote_mouse_wheel_bg_70)
                mBinding.remote.rockerView.alpha = 0.7f
            }

            override fun onFinish() {
                mBinding.remote.layoutMouseWheel.background = ContextCompat.getDrawable(this@RemoteActivity, R.drawable.shape_remote_mouse_wheel_bg)
                mBinding.remote.rockerView.alpha = 1.0f
            }

            override fun onShake(direction: RockerView.Direction?, motionEvent: MotionEvent) {
                val builder: TouchReqEvent.Builder = TouchReqEvent.Builder()
                builder.setMouseMoveStatus(1)
                if (direction == RockerView.Direction.DIRECTION_CENTER) {
                    builder.setTouchX(0)
                    builder.setTouchY(0)
                    builder.setMouseMoveStatus(-1)
                    LogX.i("rocker", "当前方向：中心")
                } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
                    builder.setTouchX(0)
                    builder.setTouchY(6)
                    LogX.i("rocker", "当前方向：下")
                } else if (direction == RockerView.Direction.DIRECTION_LEFT) {
                    builder.setTouchX(-6)
                    builder.setTouchY(0)
                    LogX.i("rocker", "当前方向：左")
                } else if (direction == RockerView.Direction.DIRECTION_UP) {
                    builder.setTouchX(0)
                    builder.setTouchY(-6)
                    LogX.i("rocker", "当前方向：上")
                } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
                    builder.setTouchX(6)
                    builder.setTouchY(0)
                    LogX.i("rocker", "当前方向：右")
                } else if (direction == RockerView.Direction.DIRECTION_DOWN_LEFT) {
                    builder.setTouchX(-6)
                    builder.setTouchY(6)
                    LogX.i("rocker", "当前方向：左下")
                } else if (direction == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                    builder.setTouchX(6)
                    builder.setTouchY(6)
                    LogX.i("rocker", "当前方向：右下")
                } else if (direction == RockerView.Direction.DIRECTION_UP_LEFT) {
                    builder.setTouchX(-6)
                    builder.setTouchY(-6)
                    LogX.i("rocker", "当前方向：左上")
                } else if (direction == RockerView.Direction.DIRECTION_UP_RIGHT) {
                    builder.setTouchX(6)
                    builder.setTouchY(-6)
                    LogX.i("rocker", "当前方向：右上")
                }

                builder.setStatus(1004)
                builder.setMotionEvent(motionEvent)
                // The block frame size is read on every shake, so each request carries the current
                // layout size.
                builder.setBlockFrameWidth(mBinding.remote.layoutBlockFrame.width)
                builder.setBlockFrameHeight(mBinding.remote.layoutBlockFrame.height)
                // Width uses getScaledSizePxAlt and height uses getScaledSizePx. Both fall back to
                // 0 when mouseController is null.
                builder.setMouseIvWidth(mouseController?.getScaledSizePxAlt() ?: 0)
                builder.setMouseIvHeight(mouseController?.getScaledSizePx() ?: 0)
                RemoteTouchConfig.getInstance().onReq(builder.build())
            }
        })

        applyMouseTranslations()
        mBinding.remote.btnMouseLeft.setOnTouchClickListener(object : TouchImageButton.OnTouchClickButton {
            override fun onClick(isLongPress: Boolean) {
                onClickMouse(mBinding.remote.btnMouseLeft)
            }
        })
        mBinding.remote.btnMouseRight.setOnTouchClickListener(object : TouchImageButton.OnTouchClickButton {
            override fun onClick(isLongPress: Boolean) {
                onClickMouse(mBinding.remote.btnMouseRight)
            }
        })
        mBinding.remote.btnMouseLeft.setOnViewTouchStatus(object : TouchImageButton.OnViewTouchStatus {
            override fun onDown() {
                mBinding.remote.btnMouseLeft.alpha = 0.5f
            }

            override fun onUp(x: Int, y: Int) {
                // The drop position is stored under the _land keys when isFocusRequested is true
                // and under the plain keys otherwise. This keeps the two sets of positions apart.
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isFocusRequested) "keyName_mouse_left_tx_land" else "keyName_mouse_left_tx", x
                )
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isFocusRequested) "keyName_mouse_left_ty_land" else "keyName_mouse_left_ty", y
                )
            }

            // Releasing the left button sends 1012 and a long-press drag sends 1013. The right
            // button sends neither and only restores its alpha.
            override fun onRelease() {
                RemoteTouchConfig.getInstance().onReq(
                    TouchReqEvent.Builder()
                        .setStatus(1012)
                        .build()
                )
                mBinding.remote.btnMouseLeft.alpha = 1.0f
            }

            override fun onLongPressDrag() {
                RemoteTouchConfig.getInstance().onReq(
                    TouchReqEvent.Builder()
                        .setStatus(1013)
                        .build()
                )
            }

            override fun onAttach(isShow: Boolean) {}
        })
        mBinding.remote.btnMouseRight.setOnViewTouchStatus(object : TouchImageButton.OnViewTouchStatus {
            override fun onDown() {
                mBinding.remote.btnMouseRight.alpha = 0.5f
            }

            override fun onUp(x: Int, y: Int) {
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isFocusRequested) "keyName_mouse_right_tx_land" else "keyName_mouse_right_tx", x
                )
                MmkvManager.getProcessor("interactive_setting").putInt(
                    if (isFocusRequested) "keyName_mouse_right_ty_land" else "keyName_mouse_right_ty", y
                )
            }

            override fun onAttach(isShow: Boolean) {
            }

            override fun onLongPressDrag() {
            }

            override fun onRelease() {
               mBinding.remote.btnMouseRight.alpha = 1f
            }
        })
    }

    private fun initJoystickSupport() {
        // The flag is saved and toolbar click 2025 is sent before any support check. Both are
        // therefore recorded even when the panel is refused below.
        MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.clickJoystickMappingKey, true)
        sendToolbarClick(2025)
        // The panel is refused when UserPref.getControlledCount() equals the Mac or Linux
        // device-type number.
        if (Session.DevType.Dev_Mac.number == UserPref.getControlledCount() ||
            Session.DevType.Dev_Linux.number == UserPref.getControlledCount()
        ) {
            ToastUtil.showCenterToastResId(R.string.remote_toolbar_item_not_supported)
            return
        }
        val isSupport = RemoteModuleConstant.getInstance()
            .isControlledSupported(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.number)
        LogX.i(logTag, "isSupport = $isSupport  getJoystickNotSupportReason = ${UserPref.getSessionFlag()}")
        // The panel is refused only when the feature is unsupported and the session flag is 0 or
        // more. A negative flag lets an unsupported peer through.
        if (!isSupport && UserPref.getSessionFlag() >= 0) {
            ToastUtil.showCenterToastResId(R.string.remote_not_support_below_win10)
            return
        }
        // Only the mapping panel for the current orientation is shown, and it replaces that
        // orientation's toolbar.
        if (isLandscape) {
            secondJoystickMappingViewComp?.show()
            mBinding.remote.layoutToolbarLand.visibility = View.GONE
        } else {
            joystickMappingViewComp?.show()
            mBinding.remote.layoutToolbar.visibility = View.GONE
        }
    }

    private fun setContentVisible(isVisible: Boolean) {
        mBinding.remote.viewContent.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun adjustConnectingLayout(isDeckSession: Boolean) {
        val isPortrait = ScreenUtil.isPortrait(this)
        LogX.i(logTag, "adjustConnectingUI  mIsLandscape=$isLandscape,orient=$isPortrait")
        val lp: ConstraintLayout.LayoutParams
        // && binds tighter than ||, so the compact layout applies for (portrait and deck session)
        // or landscape. In that layout the top margin is 180dp in portrait and 10dp otherwise.
        if (isPortrait && isDeckSession || isLandscape) {
            lp = mBinding.layoutConnecting.ivConnecting.layoutParams as ConstraintLayout.LayoutParams
            lp.height = ScreenUtil.dp2px(this, 100f)
            lp.width = ScreenUtil.dp2px(this, 180f)
            lp.topMargin = if (isPortrait) ScreenUtil.dp2px(this, 180f) else ScreenUtil.dp2px(this, 10f)
            mBinding.layoutConnecting.ivConnecting.layoutParams = lp
            val lp1: ConstraintLayout.LayoutParams = mBinding.layoutConnecting.layoutBottom.layoutParams as ConstraintLayout.LayoutParams
            lp1.bottomMargin = if (isPortrait) ScreenUtil.dp2px(this, 120f) else ScreenUtil.dp2px(this, 26f)
            mBinding.layoutConnecting.layoutBottom.layoutParams = lp1
            LogX.i(logTag, "adjustConnectingUI  横屏")
        } else {
            // This branch sets height and top margin but no width.
            lp = mBinding.layoutConnecting.ivConnecting.layoutParams as ConstraintLayout.LayoutParams
            lp.height = ScreenUtil.dp2px(this, 180f)
            lp.topMargin = ScreenUtil.dp2px(this, 180f)
            mBinding.layoutConnecting.ivConnecting.layoutParams = lp
            val lp1: ConstraintLayout.LayoutParams = mBinding.layoutConnecting.layoutBottom.layoutParams as ConstraintLayout.LayoutParams
            lp1.bottomMargin = ScreenUtil.dp2px(this, 120f)
            mBinding.layoutConnecting.layoutBottom.layoutParams = lp1
            LogX.i(logTag, "adjustConnectingUI  竖屏")
        }
        // The toolbar background is refreshed after either branch.
        updateToolbarBackground()
    }


    private fun sendSignal3006() {
        RemoteSignalConfig.getInstance().onReq(
            SignalReqEvent.Builder()
                .setReqStatus(3006)
                .build()
        )
    }

    companion object {

        /**
         * This always returns true, so the touch is consumed. When mouseEventManager is null, the
         * event is dropped.
         */
        fun dispatchMouseEvent(view: View,motionEvent: MotionEvent):Boolean{
            RemoteDeviceConfig.getInstance().mouseEventManager?.dispatchTouchEvent(motionEvent)
            return true
        }

        fun openKeyBoardFor(activity: RemoteActivity) {
            activity.openKeyBoard()
        }

    }

}
