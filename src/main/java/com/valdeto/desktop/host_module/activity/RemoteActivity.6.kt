package com.valdeto.desktop.host_module.activity

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.mmkv.FeedbackProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.RemoteBannerAdapter
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.view.DisConnectByRemoteDialog
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.product_module.utils.PluginDialogUtil
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>() ,
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {

    val logTag = "$TAG_GESTURE---"
    companion object {
        private const val TAG_GESTURE = "fastOp"
    }

    var screenViewComp: ScreenViewComp? = null

    val defaultMode: Int = DeskScreenType.DESK_FULL_SCREEN

    var lastFrameTime: Long = 0L

    var remoteStateFlag = false

    var isDisconnectByOversea = false

    fun registerEventListeners() {
        val mFilter = IntentFilter()
        mFilter.addAction(Action.HOME_KEY)
        mFilter.addAction(Action.SYSTEM_CLOSE)
        mFilter.addAction(Action.REMOTE_UI_AUDIO_READY)
        mFilter.addAction(Action.REMOTE_AUDIO_STREAM_READY)
        mFilter.addAction(Action.REMOTE_AUDIO_STREAM_NOT_READY)
        registerReceiver(actionReceiver, mFilter)

        BusProvider.getInstance()
            .subscribe(
                this,
                "bus_event_mouse_change",
                "bus_event_mouse_right_show",
                "bus_event_mouse_size_edit",
                "bus_remote_link_progress",
                "bus_remote_toolbar_click",
                "bus_remote_video_codec",
                "bus_remote_use_codec",
                "forward_link_success",
                Action.BUS_ACTION_REMOTE,
                "bus_event_game_keyboard",
                "bus_event_game_keyboard_apply",
                "bus_event_game_keyboard_menu_open_keyboard",
                "bus_event_game_keyboard_pointer",
                "bus_event_game_keyboard_touch",
                "bus_event_game_keyboard_exit",
                "bus_event_game_keyboard_delet",
                "bus_event_change_screen_sensor",
                "bus_blacklist_refuse_remote_connect",
                "bus_event_start_game_keyboard",
                "bus_event_user_denied",
                "bus_event_wait_confirm_cancel",
                "bus_event_feature_denied",
                "function_check_over_time",
                "bus_center_disconnect_delay",
                "bus_change_mirror_extend_mode",
                "show_short_cut_key",
                "remote_show_expand_toolbar",
                "bus_white_board_show",
                "bus_white_board_hide",
                "bus_remote_control_password_verify_success",
                "bus_voip_phone_status",
                "bus_update_pointer_mode_size",
                "bus_update_touch_virtual_mouse_position_by_change_size",
                "bus_head_set_change"
            )
    }

    var isPointerMode = false
    fun enablePointerMode(isInit: Boolean) {
        // Enter pointer (mouse) mode and hide the virtual cursor
        findShortcut(2003)
        showVirtualMouse(false)
        // In landscape the margin always uses defaultMode, not the current screen index.
        applyMouseMarginForOrientation(if (isLandscape) defaultMode else currentScreenIndex)
        isPointerMode = true
        // During init the toast and the saved preference are skipped, so restoring the mode
        // neither announces it nor rewrites it.
        if (!isInit) {
            ToastUtil.showCenterToastResId(R.string.remote_point_mode_open_hint)
            RemoteDataFound.setBoolean("remote", RemoteProcessor.KEY_IS_POINTER_MODE, true)
        }
        // Make the mouse pointer visible
        setMouseVisibility(true)
        // This runs after isPointerMode is set, so the touch config always receives true here.
        RemoteTouchConfig.getInstance().setUseMouseMode(isPointerMode)
        updatePointerVirtualMouse()
    }

    /**
     * 横竖屏
     */
    var isLandscape = false
    // 当前屏幕列表索引
    var currentScreenIndex = 0

    var bannerAdapter: RemoteBannerAdapter? = null

    //是否自动连接
    var isAutoConnect = false

    //是否自动显示工具栏
    var isAutoShowToolbar = false


    /**
     * The id is sent under "bus_remote_toolbar_click_id" so the toolbar adapter can update its
     * normal state.
     */
    fun sendToolbarClick(id: Int) {
        val bundle1 = Bundle()
        bundle1.putInt("bus_remote_toolbar_click_id", id)
        BusProvider.getInstance().send("bus_remote_toolbar_adapter_normal_change", bundle1)
    }
    fun disconnectRemote(isDserver: Boolean) {
        LogX.i(logTag, "OverseaDisconnectCountdownTAG, bySelf = $isDserver  isDisconnectByOversea = $isDisconnectByOversea")
        LogX.i(logTag, "OverseaDisconnectCountdownTAG, isLimitMultiChannel = ${RemoteSignalConfig.getInstance().isLimitMultiChannel}")


        val voipService = RouteServiceManager.findProviderByPath(
            IVoipService::class.java,
            "/ui_custom_module/service/voip"
        )
        // The VOIP UI is reset through runInMain, so the service calls run on the main thread
        // whatever thread calls disconnectRemote.
        voipService?.let { service ->
            runInMain {
                service.hideVoipUi()
                service.setVoipNetConnectStatusInit()
            }
        }

        // The flag is reset before any dialog is shown, so a repeat call does not show it again.
        // This branch returns before releaseControl, and both dialog callbacks call onSessionStart
        // and then finish.
        if (RemoteSignalConfig.getInstance().isLimitMultiChannel) {
            RemoteSignalConfig.getInstance().isLimitMultiChannel = false
            // The paid-product screen is used only when this client type constant equals 3;
            // otherwise the multi-channel limit dialog is shown.
            if (3 == EnumClientType.Client_ToDeskIn.type){
                ProductPayUtil.showProductPay(
                    activity = this,
                    prodId = Center.ProductID.PROD_SIMUL_CONTROL,
                    payFrom = Center.FunctionID.FUNC_SIMULT_CONTROL,
                    payCallBack = {
                        this.onSessionStart(this)
                        finish()
                    }
                )
            }else{
                // 多频道控制被限制
                val fragment = PluginDialogUtil.showMultiChannelLimitDialog(this) {
                    this.onSessionStart(this)
                    this.finish()
                }
                fragment?.show()
            }
            return
        }

        // A disconnect caused by the overseas check returns early, so releaseControl and finish
        // are skipped. The flag is cleared only when bySelf is false; a bySelf call leaves it set,
        // so later calls also return here.
        if (isDisconnectByOversea) {
            LogX.i(logTag, "OverseaDisconnectCountdownTAG, 境外连接原因断开的")
            if (!isDserver) {
                isDisconnectByOversea = false
            }
            return
        }
        isAutoConnect = false
        // lastFrameTime of 0 means no frame was recorded, so no feedback is requested. The limit
        // is 5 * 60 * 1000 = 300000 ms, which is five minutes since the last frame.
        if (isDserver && lastFrameTime > 0) {
            val diffTime = System.currentTimeMillis() - lastFrameTime
            if (diffTime > 5 * 60 * 1000) {
                FeedbackProcessor.getInstance().setNeedFeedback(true)
            }

        }
        // A failure in releaseControl is only logged; the finally block still decides between
        // showing the disconnect dialog and finishing.
        try {
            releaseControl()
        } catch (e: Exception) {
            LogX.d(logTag, "todesk===disconnectRemote: $e")
        } finally {
            LogX.i(logTag,
                "开始结束远控, bySelf = $isDserver isRemotingStatus = ${isSpecialDevice()}" +
                        "   isConnectRejectDialogShowing = ${SecureConnectDialogUtil.isConnectRejectDialogShowing}"
            )
            // When the peer ended the session on a special device, the activity stays open: the
            // surface is rebound and the disconnect dialog is shown.
            if (!isDserver && isSpecialDevice()) {
                // 断开后处理白板逻辑
                val whiteboardService = RouteServiceManager.findProviderByPath(
                    IWhiteboardService::class.java,
                    "/ui_custom_module/service/whiteboard"
                )
                whiteboardService?.let { service ->
                    runInMain {
                        service.notifyRemoteConnectStop(false)
                    }
                }

                RemotePageConfig.getInstance().bindSurfaceView(binding.remoteBinding.surfaceView)
                // The dialog is created once and reused on later disconnects.
                if (disconnectDialog == null) {
                    disconnectDialog = DisConnectByRemoteDialog(this)
                }
                disconnectDialog?.show()
            } else if (!SecureConnectDialogUtil.isConnectRejectDialogShowing) {
                finish()
            }

        }
    }

    var disconnectDialog: DisConnectByRemoteDialog? = null

    var actionReceiver: BroadcastReceiver? = null


}
