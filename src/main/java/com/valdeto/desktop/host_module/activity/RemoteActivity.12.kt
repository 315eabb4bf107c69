package com.valdeto.desktop.host_module.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.setting.isForceLogin
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.gamekeyboard_module.GameKeyConstUtil
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyBoardData
import com.valdeto.desktop.gamekeyboard_module.widget.CustomKeyboardTopMenu
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.newtoolbar.ToolbarViewComp
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.ThreadUtils
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode
import com.valdeto.desktop.common_module.utils.LogX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {

    private val logTag: String = this.javaClass.simpleName
    private var isLandscape = false
    private val connectLinkTag: String = this.javaClass.simpleName


    private val maxScale = 3
    private var bottomSheetState = 0
    private var isAutoConnect2 = false
    private var isAutoConnect = false

    private var connectStep = 0
    private var isAudioMuted: Boolean = false

    // 自动重连标志
    private var reconnectCount = 0
    private var connectType = 0
    private var connectIdPending: Boolean = false

    // 远控工具栏View
    private var toolbarViewComp: ToolbarViewComp? = null
    private var gameKeyBoardViewComp: GameKeyBoardViewComp? = null

    private var screenViewComp: ScreenViewComp? = null

    private var mouseController: MouseController? = null
    private var virtualMouseView: VirtualMouseView? = null

    private var isConnected = false

    private var isConnectionReady = false

    private var controlLocked = false

    // 控制用户 游戏内本地鼠标显示的大小
    private var kmSettingModel: KMSettingModel? = null

    /**
     * 远程协助处理消息
     *
     * @param code     业务层事件枚举
     * @param extras   消息携带的参数
     */
    override fun onBusEvent(code: String?, extras: Bundle?) {
        // The when has no else branch, so a null or unknown code is ignored.
        when (code) {

            "bus_event_mouse_change" -> {
                // 游戏鼠标状态改变
            }

            "bus_event_mouse_size_edit" -> {
                // A missing size key reads as 0. The size view is refreshed even when extras are
                // null.
                extras?.let {
                    val mouseSize = it.getInt("key_mouse_size")
                    mouseController?.setMouseSize(this, mouseSize)
                }
                mBinding.remoteBinding.mouseSizeView.refresh()
            }

            "bus_event_mouse_right_show" -> {
                mouseController?.showRightButton()
            }

            "bus_remote_link_progress" -> {
                // Missing extras or keys give step 0 and percent 0.
                val percent = extras?.getInt("bus_remote_link_percent") ?: 0
                val step = extras?.getInt("bus_remote_link_step") ?: 0
                refreshPercent(step, percent)
            }

            "bus_remote_toolbar_click" -> {
                // Missing extras give id 0, which still goes to handleToolBarClick.
                val id = extras?.getInt("bus_remote_toolbar_click_id") ?: 0
                handleToolBarClick(id)
            }
            "bus_remote_video_codec" -> {
                val codecAttribute =
                    ToDeskAdapter.getInstance().getUsedCodec(UserPref.getRoomJoinInfo().room)
                val codecName = codecAttribute?.codec_name
                updateCodecSettings(codecName)
            }

            "bus_remote_use_codec" -> {
                // 如果没有收到useCodec字段则默认使用软解
                val useCodec = extras?.getString("useCodec") ?: CodecMode.SOFTWARE.name
                LogX.infoWithTag(
                    "remoteSupportedCodecs",
                    "rtc返回的解码器=$useCodec"
                )
                applyDecoderSetting(useCodec)
            }
            "forward_link_success" -> {
                // 复原自动重连次数
                reconnectCount = 0
                LogX.infoWithTag(logTag, "reconnectFlag set ReconnectCount to 0")
            }

            Action.USER_LOGIN_STATUS_CHANGE -> {
                // && binds tighter than ||, so this passes when force login is off, or when it is
                // on and the user is subscribed. A reconnect also needs a pending connect id.
                if (isForceLogin && UserPref.isSubscribed || !isForceLogin) {
                    if (connectIdPending) {
                        LogX.infoWithTag(
                            logTag,
                            "reconnectFlag USER_LOGIN_STATUS_CHANGE call doReconnect"
                        )
                        // The id is read from ControlConnector at the moment the login change
                        // arrives, not stored with the pending flag.
                        val connectId = ControlConnector.getInstance().controlledId
                        doReconnect(connectId)
                    }
                }
            }

            "bus_event_game_keyboard" -> {
                var hasFind = false
                var isMouseFive = false // 判断鼠标是不是5操作
                val mKeyBoardData = extras?.getParcelable<GameKeyBoardData>("bus_event_game_data")
                if (mKeyBoardData != null) {
                    hasFind = true
                }
                // hasFind is true only for non-null data. The game path opens the keyboard in edit
                // mode, while the apply path below opens it read-only.
                if (hasFind) {
                    gameKeyBoardViewComp?.updateTopMenu(
                        isLandscape,
                        CustomKeyboardTopMenu.ID_MENU_GAME
                    )
                    gameKeyBoardViewComp?.setEditMode(true)
                    gameKeyBoardViewComp?.setKeyBoardData(mKeyBoardData)
                    // With isAudioMuted set, control is disabled and the screen is pinned to
                    // orientation 0, which is landscape on Android.
                    if (isAudioMuted) {
                        setControlEnabled(false)
                        setScreenOrientation(0)
                    }
                }
                mKeyBoardData?.let { keyboardData ->
                    val type = keyboardData.type
                    if (type == GameKeyConstUtil.getMouseTypeFive()) {
                        isMouseFive = true
                    }
                }
                // The guide is shown only for the mouse type matched by getMouseTypeFive, and
                // never when the data is null.
                if (isMouseFive) {
                    showGameKeyboardGuide(CustomKeyboardTopMenu.ID_MENU_GAME)
                }
            }

            "bus_event_game_keyboard_apply" -> {
                var hasFind = false
                var isMouseFive = false // 判断鼠标是不是5操作
                val mKeyBoardData = extras?.getParcelable<GameKeyBoardData>("bus_event_game_data")
                if (null != mKeyBoardData) {
                    hasFind = true
                }
                if (hasFind) {
                    gameKeyBoardViewComp?.updateTopMenu(
                        isLandscape,
                        CustomKeyboardTopMenu.ID_MENU_APPLY
                    )
                    gameKeyBoardViewComp?.setEditMode(false)
                    gameKeyBoardViewComp?.setKeyBoardData(mKeyBoardData)
                    if (isAudioMuted) {
                        setControlEnabled(false)
                        setScreenOrientation(0)
                    }
                }
                mKeyBoardData?.let { keyboardData ->
                    val type = keyboardData.type
                    if (type == GameKeyConstUtil.getMouseTypeFive()) {
                        isMouseFive = true
                    }
                }
                if (isMouseFive) {
                    showGameKeyboardGuide(CustomKeyboardTopMenu.ID_MENU_APPLY)
                }
            }
            "bus_event_game_keyboard_menu_open_keyboard" -> {
                // The keyboard is opened 100 ms later on the main thread, not straight from the
                // bus callback.
                ThreadUtils.runDelayedOnMainThread(100) {
                    openMenuKeyboard(this)
                }
            }

            "bus_event_change_screen_sensor" -> {
                LogX.info("BUS_EVENT_CHANGE_SCREEN_SENSOR isSwitchScreen=${controlLocked},lockScreenMode=${connectStep}")
                if (controlLocked) {
                    // When locked, connectStep is used directly as the orientation value.
                    // Android's SCREEN_ORIENTATION_LANDSCAPE is 0, so a step of 0 marks the page
                    // landscape and any other step marks it portrait.
                    val newOrientation = if (connectStep == 0) true else false
                    isLandscape = newOrientation
                    setControlEnabled(false)
                    setScreenOrientation(connectStep)
                } else {
                    // When unlocked, control is re-enabled and the device sensor decides the
                    // rotation again.
                    setControlEnabled(true)
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                }
            }

            "bus_event_game_keyboard_touch" -> {
                // 从游戏手柄切换到触屏
                val clientInfo = RemoteDeviceConfig.getInstance()
                // The return leaves onBusEvent entirely, so a connected external mouse keeps its
                // current mode.
                if (clientInfo.isMouseConnected) {
                    // 如果是外设鼠标,不用切换
                    return
                }
                updateTouchMode(true)
            }

            "bus_event_game_keyboard_pointer" -> {
                // 从游戏手柄切换到指针
                val clientInfo = RemoteDeviceConfig.getInstance()
                if (clientInfo.isMouseConnected) {
                    // 如果是外设鼠标,不用切换
                    return
                }
                togglePointerMode(true)
            }

            "bus_event_game_keyboard_exit", "bus_event_game_keyboard_delet" -> {
                // Sensor rotation comes back only if it was pinned because of isAudioMuted and the
                // user has not locked the screen.
                if (isAudioMuted && !controlLocked) {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                }
                val joyStickUsing = RemoteDeviceConfig.getInstance().hasGamepadMapped
                LogX.infoWithTag(
                    "plugincheck",
                    " BUS_EVENT_GAME_KEYBOARD_EXIT joyStickUsing=${joyStickUsing},isfixedtoolbar=${toolbarViewComp?.popWindow?.isOperateSelected}"
                )
                // The game keyboard function check is sent only when no gamepad is mapped.
                if (!joyStickUsing) {
                    ProductProtoConfig.sendFunctionCheck(
                        Center.FunctionID.FUNC_GAME_KEYBOARD,
                        UserPref.getConnectId(),
                        "",
                        -1,
                        UserPref.getIdentify(),
                        0
                    )
                }
                val isToolbarFixed =
                    toolbarViewComp?.popWindow?.isOperateSelected ?: false // 工具栏是否固定
                if (isToolbarFixed) {
                    toolbarViewComp?.showExpandToolBar(true)
                } else {
                    toolbarViewComp?.showToolBar()
                }
            }

            "bus_event_start_game_keyboard" -> {
                openGameKeyBoard()
            }

            "bus_blacklist_refuse_remote_connect", "bus_event_feature_denied", "bus_event_wait_confirm_cancel", "bus_event_user_denied" -> {
                // These four refusal or cancel events share one path: record error code 405, then
                // disconnect.
                TechConstant.LinkStateTech.errorCode = 405
                disconnectRemote(true)
            }

            "function_check_over_time" -> {
                LogX.errorWithTag(logTag, "handleFunctionCheckOverTime,  extras = $extras")
                if (extras != null) {
                    // The parcelable is stored under the event code itself. Events without extras
                    // are only logged.
                    handleFunctionCheckOverTime(extras.getParcelable<FunctionCheckOverTimeBean>(code))
                }
            }

            "bus_center_disconnect_delay" -> {
                showDisconnectDialog()
            }

            "bus_change_mirror_extend_mode" -> {
                extras?.let {
                    val mode = it.getInt("key_change_mirror_extend_mode", -1)
                    // Only 256 and 512 change connectType. Any other value, including the -1 used
                    // when the key is absent, leaves it as it was.
                    when (mode) {
                        256 -> {
                            connectType = 6
                        }

                        512 -> {
                            connectType = 7
                        }
                    }
                }
            }

            "show_short_cut_key" -> {
                toggleShortcutKeys()
            }

            "remote_show_expand_toolbar" -> {
                // Comparing with false means a missing game keyboard component counts as "in game
                // keyboard", so the expanded toolbar is not shown then.
                val notInGameKeyboard = gameKeyBoardViewComp?.isGameKeyboardMode() == false
                if (notInGameKeyboard) {
                    toolbarViewComp?.showExpandToolBar(true)
                }
            }

            "bus_white_board_hide" -> {
                if (isLandscape) {
                    mBinding.remoteBinding.landscapeEntryView.visibility = View.VISIBLE
                } else {
                    mBinding.remoteBinding.portraitEntryView.visibility = View.VISIBLE
                }
                // On non-Android remote devices the toolbar comes back in the same fixed or
                // floating form it had before the whiteboard.
                if (RemotePageConfig.getInstance().isAndroidDevice.not()) {
                    if (toolbarViewComp?.popWindow?.isOperateSelected == true) {
                        toolbarViewComp?.showExpandToolBar(true)
                    } else {
                        toolbarViewComp?.showToolBar()
                    }
                }
            }

            "bus_white_board_show" -> {
                mBinding.remoteBinding.portraitEntryView.visibility = View.GONE
                mBinding.remoteBinding.landscapeEntryView.visibility = View.GONE
                toolbarViewComp?.hideExpandToolBar(true)
            }
            "bus_remote_control_password_verify_success" -> {
                // 远控密码校验成功
                LogX.infoWithTag(logTag, "OverseaDisconnectCountdownTAG, 远控密码校验成功")
                RemoteDialogConfig.getInstance().onReq(
                    DialogReqEvent.Builder().setReqStatus(
                        4041
                    ).build()
                )
            }

            "bus_voip_phone_status" -> {
                runInMain {
                    onVoipPhoneStatus(extras, this@RemoteActivity)
                }
            }

            "bus_update_pointer_mode_size" -> {
                // Nothing is sent until kmSettingModel has been set.
                kmSettingModel?.let {
                    sendMouseSizeEdit(it.frameRate)
                }
            }

            "bus_update_touch_virtual_mouse_position_by_change_size" -> {
                virtualMouseView?.hideMainButton()

                // The main button is hidden first. After 20 ms on the main thread, the size is
                // picked by focus state: 500x50 dp when focused, 100x90 dp otherwise, both
                // converted to pixels for this screen.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(20)
                    if (isFocusRequested(this@RemoteActivity)) {
                        applyResolutionSize(
                            this@RemoteActivity, ScreenUtil.dp2px(
                                this@RemoteActivity,
                                500f
                            ), ScreenUtil.dp2px(this@RemoteActivity, 50f)
                        )
                    } else {
                        applyResolutionSize(
                            this@RemoteActivity, ScreenUtil.dp2px(
                                this@RemoteActivity,
                                100f
                            ), ScreenUtil.dp2px(this@RemoteActivity, 90f)
                        )
                    }
                }
            }
            "bus_head_set_change" -> {
                // Launched in lifecycleScope, so the work is cancelled when the activity is
                // destroyed.
                lifecycleScope.launch {
                    handleHeadSetChange(extras = extras)
                }
            }
        }
    }
}
