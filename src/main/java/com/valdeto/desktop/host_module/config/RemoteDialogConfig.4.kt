package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import center.Center
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.adapter.TouchGestureGuideBannerAdapter
import com.valdeto.desktop.host_module.req.ReqFixFrameRate
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.ThreadUtils
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

class RemoteDialogConfig : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {

    companion object {
        /**
         * A single lazily created instance, shared across threads.
         */
        val instance: RemoteDialogConfig by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RemoteDialogConfig()
        }
    }

    private val tag = "RemoteDialogConfig"

    private var guideDialogState = 0
    private var dialogState = 0

    var contentView: View? = null
    private var callback: BaseConfigCallback? = null

    private var activity: Activity? = null

    private var isDisconnecting = false
    private var endControlShowing = false

    private var popupWindow: PopupWindow? = null
    private var countDownTimer2: CountDownTimer? = null
    private var toolbarPopup: PopupWindow? = null
    private var overseaCountdownDialog: OverseaDisconnectCountdownDialog? = null
    private var buyPopup: PopupWindow? = null
    private var sidePopup: PopupWindow? =
        null
    private var isCountdownRunning =
        false

    private var connectDialog: Dialog? = null
    private var confirmDialog3: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var confirmDialog2: Dialog? = null
    private var confirmDialog5: Dialog? = null
    private var confirmDialog6: Dialog? = null
    private var confirmDialog7: Dialog? = null

    private var isTipShowing = false
    private var listAdapter: RecyclerViewAdapter<*>? = null

    /**
     * Each flag turns on one mode, and each step runs on its own. Any exception stops the rest of
     * the steps and is logged, and steps already done are not undone.
     */
    fun applyHighModeSettings(refreshRateState: Boolean, fixedFrameRateState: Boolean, originState: Boolean, h264State: Boolean) {
        try {
            val refreshRateMode = MmkvManager.getProcessor("remote").getInt(
                RemoteProcessor.userRateRefreshKey, 0
            )
            LogX.infoWithTag(
                "settingHighMode",
                "refreshRateState = $refreshRateState  rateMode = $refreshRateMode"
            )

            // 60 Hz is requested only when the caller asks for it and the stored refresh mode is
            // not 2.
            if (!refreshRateState || 2 == refreshRateMode) {

            } else {
                LogX.infoWithTag("settingHighMode", "===>> 开启60hz")
                endControlShowing = true
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_60hz,
                    UserPref.getConnectId(),
                    "60hz",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            val autoFrameRateMode = MmkvManager.getProcessor("rtc_config").getInt(
                "auto_frame_rate", 0
            )

            LogX.infoWithTag(
                "settingHighMode",
                "fixedFrameRateState = $fixedFrameRateState  captureMode = $autoFrameRateMode"
            )
            LogX.infoWithTag(
                "settingHighMode",
                "isMac = ${RemotePageConfig.getInstance().isMacDevice}   isWinXp = ${RemotePageConfig.getInstance().isSessionFlagSet}"
            )
            // Fixed frame rate is skipped when it is already on (auto_frame_rate 1), or when the
            // session flags mark a Mac device or the set session flag.
            if (!fixedFrameRateState || 1 == autoFrameRateMode || RemotePageConfig.getInstance().isMacDevice || RemotePageConfig.getInstance().isSessionFlagSet) {

            } else {
                LogX.infoWithTag("settingHighMode", "===>> 开启固定帧率")
                ToastUtil.showCenterText(activity?.getString(R.string.fixrate_setting_open))
                // The setting is persisted before the sync request and the toolbar update, so both
                // see the new value.
                RemoteDataFound.setInt("rtc_config", "auto_frame_rate", 1)

                //发送帧率同步协议
                ProtoHelper.getInstance().sendAsync(ReqFixFrameRate(), null)

                var bundle = Bundle()
                // Toolbar item id 2009 tells the toolbar adapter to refresh that entry's state.
                bundle.putInt("bus_remote_toolbar_click_id", 2009)
                BusProvider.getInstance().send(
                    "bus_remote_toolbar_adapter_normal_change",
                    bundle
                )
            }

            LogX.infoWithTag("settingHighMode", "originState = $originState")
            if (originState) {
                LogX.infoWithTag("settingHighMode", "===>> 开启原画")
                isDisconnecting = true
                ProductProtoConfig.sendFunctionCheck(
                    Center.FunctionID.FUNC_ORIGIN_PICTURE,
                    UserPref.getConnectId(),
                    "switch_game_mode_high_performance",
                    1,
                    UserPref.getIdentify(),
                    0
                )
            }

            val encodeMode = MmkvManager.getProcessor("rtc_config").getInt(
                "encode_format", Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number
            )
            LogX.infoWithTag("settingHighMode", "h264State = $h264State  encodeFormat = $encodeMode")
            // Encode format 2 is the value written below for H.264, so an H.264 request with
            // format already 2 does nothing.
            if (!h264State || 2 == encodeMode) {

            } else {
                var isSupportH264 = false
                // H.264 counts as supported when the remote's codec list has a name matching the
                // string resource, ignoring case.
                val codecs = ToDeskAdapter.getInstance().getRemoteSupportedCodecs(UserPref.getRoomJoinInfo().room)
                codecs?.forEach {
                    if (it.codec_name.equals(activity?.getString(R.string.remote_pattern_h264_text), true)) {
                        isSupportH264 = true
                    }
                }
                // When the codec list is null or empty, or the toolbar state is false, the codec
                // already in use is checked as a fallback.
                if (codecs.isNullOrEmpty() || RemoteModuleConstant.getInstance().rtcData?.isToolbarState == false) {
                    // The codec currently in use also counts as support
                    if (ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)?.codec_name.equals(activity?.getString(
                            R.string.remote_pattern_h264_text), true)) {
                        isSupportH264 = true
                    }
                }

                LogX.infoWithTag("settingHighMode", "isSupportH264 = $isSupportH264")
                if (isSupportH264) {
                    LogX.infoWithTag("settingHighMode", "===>> 开启h264硬编解")
                    //prodution这边设置采集编码格式
                    RemoteDataFound.setInt("rtc_config", "encode_format", 2)
                    RemoteDataFound.setInt("rtc_config", "encode_type", 2)
                    RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().setReqStatus(3013).build())
                    ToDeskAdapter.getInstance().setDecoderMode(UserPref.getRoomJoinInfo().room, CodecMode.HARDWARE)
                }

            }

        } catch (e: Exception) {
            LogX.errorWithTag("settingHighMode", "error = $e")
        }
    }

    fun handleTouchModeGuideDialog(type: Int) {
        activity?.let { act ->

            var removeFirst = false
            // Any previous guide dialog is dismissed and its reference cleared, so at most one
            // instance stays attached to the activity.
            confirmDialog3?.run {
                if (isShowing) {
                    removeFirst = true
                    dismiss()
                }
                confirmDialog3 = null
            }
            // Type 3 never shows the guide. Type 1 shows it only when a guide dialog was already
            // open and was just dismissed, so it re-creates an open guide instead of opening a new
            // one. Every other type always shows it. When nothing is shown, the activity just
            // returns to full screen.
            if (type != 3 && (type != 1 || removeFirst)) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The 150 ms wait gives the dismissed dialog time to leave the window before a
                    // new one is created on the main thread.
                    delay(150)

                    confirmDialog3 = DialogUtil.createDialog(
                        act,
                        R.layout.layout_gestures_guide_touch,
                        -1,
                        -1,
                        "remote_gestures_guide_touch"
                    )

                    confirmDialog3?.run {
                        ScreenUtil.setDialogFullScreen(this)

                        // NOT_FOCUSABLE keeps the guide overlay from taking focus away from the
                        // remote activity beneath it.
                        window?.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        )

                        // The two entries are the guide's page items. Their count sets the number
                        // of banner pages and indicator dots.
                        val guidePages: ArrayList<Int> = ArrayList()
                        guidePages.add(100)
                        guidePages.add(200)
                        val guideAdapter = TouchGestureGuideBannerAdapter(guidePages, GuideCallback(this@RemoteDialogConfig, this))
                        val banner: Banner<Int, TouchGestureGuideBannerAdapter<Int>> = findViewById(R.id.gestureGuideTouchBanner)
                        banner.isUserInputEnabled = true
                        banner.setAdapter(guideAdapter)
                        // The banner resumes at the page held in guideDialogState, so a re-created
                        // guide keeps the user's position.
                        banner.setCurrentItem(guideDialogState, false)

                        val indicator: RectangleIndicator = findViewById(R.id.indicator)
                        //加载indicator
                        banner.setIndicator(indicator, false)
                        banner.setIndicatorNormalWidth(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorSelectedWidth(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorHeight(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorSpace(ScreenUtil.dp2px(activity, 8f))
                        banner.setIndicatorRadius(50)

                        with(indicator.layoutParams as ConstraintLayout.LayoutParams) {
                            val isFullScreen = ScreenUtil.isFullScreen(activity)
                            // In full screen the indicator sits 97 dp higher: 61 + 97 = 158 dp
                            // from the bottom, instead of 61 dp.
                            bottomMargin = ScreenUtil.dp2px(activity, if (isFullScreen) (61 + 97).toFloat() else 61f)
                        }

                        show()
                    }
                }
            } else {
                ScreenUtil.setFullScreen(act)
            }
        }
    }




    fun showEndPrivacy(type: Int, functionId: Int) {
        activity?.let { act ->

            var removeFirst = false
            // Any previous dialog is dismissed and its reference cleared, so only one privacy
            // dialog exists at a time.
            connectDialog?.run {
                if (isShowing) {
                    removeFirst = true
                    dismiss()
                }
                connectDialog = null
            }
            // Same gating as the touch guide: functionId 3 never shows the dialog, and 1 shows it
            // only to replace one that was just dismissed. Otherwise the activity goes back to
            // full screen.
            if (functionId != 3 && (functionId != 1 || removeFirst)) {
                // The type is stored before the delayed launch, so the stored state matches the
                // dialog being built even while it is still pending.
                dialogState = type
                GlobalScope.launch(Dispatchers.Main) {
                    // The 150 ms wait lets the dismissed dialog leave the window before its
                    // replacement is created.
                    delay(150)
                    connectDialog = DialogUtil.createConfirmDialog(
                        act,
                        act.getString(if (type == 1) R.string.ui_custom_pricay_comment else R.string.ui_custom_pricay_msg),
                        R.string.button_turn_off,
                        true,
                        "connect_error_code_common"
                    ) { view ->
                        RemoteSignalConfig.getInstance().onReq(SignalReqEvent.Builder().setReqStatus(3001).build())

                        (activity as? RemoteActivity)?.let { remoteActivity ->
                            remoteActivity.getToolbarPopWindow()?.run {
                                dismissAll()
                            }
                        }
                        // Type 1 resets whiteboard mode through the routed service, which is
                        // skipped if the service is not found. Other types send the start-message
                        // bus event.
                        if (type == 1) {
                            val service = RouteServiceManager.findProviderByPath(
                                IWhiteboardService::class.java,
                                "/ui_custom_module/service/whiteboard"
                            )
                            service?.setWhiteboardMode(act, 0)
                        } else {
                            BusProvider.getInstance().send("bus_start_send_msg", null)
                        }
                        // The dismissal is posted 50 ms later, after the request, toolbar and bus
                        // work above has been sent from this click.
                        ThreadUtils.runDelayedOnMainThread(50, Runnable {
                            connectDialog?.dismiss()
                        })

                    }
                    // The reference is cleared on every dismissal, whether from the button or from
                    // the user, so the next call starts with no stale dialog.
                    connectDialog?.setOnDismissListener {
                        connectDialog = null
                    }
                    connectDialog?.show()
                    val titleTv = connectDialog?.findViewById<TextView>(R.id.title_tv)
                    titleTv?.apply {
                        text = act.getString(if (type == 1) R.string.ui_custom_pricay_comment_title else R.string.ui_custom_pricay_msg_title)
                    }
                }
            } else {
                ScreenUtil.setFullScreen(act)
            }
        }
    }

}
