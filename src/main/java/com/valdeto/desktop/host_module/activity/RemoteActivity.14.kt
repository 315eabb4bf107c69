package com.valdeto.desktop.host_module.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.RightSheetBehavior
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.model.KMSettingModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.DeviceConnectRecordUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.DeviceReqEvent
import com.valdeto.desktop.host_module.newtoolbar.ToolbarViewComp
import com.valdeto.desktop.host_module.utils.FloatCustomView
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.desktop.ui_kit.IWhiteboardService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener, BaseConfigCallback, IBus.OnBusEventListener {
    var isAutoConnect = false
    /**
     * Starts as ORIENTATION_UNDEFINED, so the first real configuration change always counts as an
     * orientation change.
     */
    var orientation = Configuration.ORIENTATION_UNDEFINED
    var loadingAnimation: AnimationDrawable? = null
    var confirmDialog: Dialog? = null
    /**
     * Holds the delayed sheet job started on rotation, so the next orientation change can cancel
     * it.
     */
    var reconnectJob: Job? = null
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    var connectType: Int = 0
    var rightSheetBehavior: RightSheetBehavior<ConstraintLayout>? = null
    var virtualMouseView: VirtualMouseView? = null
    var toolbarViewComp: ToolbarViewComp? = null
    var toolSettingModel: ToolSettingModel? = null
    var isConnectionReady = false
    var kmSettingModel: KMSettingModel? = null
    var isAutoShowToolbar: Boolean = false
    var isConnected: Boolean = false
    var lastFrameTime: Long = 0L
    lateinit var logTag: String
    var controlStatus: Int = 0
    var isLandscape: Boolean = false
    val defaultMouseSpeed = 0
    var lastTouchY: Int = 0
    var jpegQuality: Int = 75
    lateinit var controlledDevice: String
    lateinit var mainHandler: Handler
    lateinit var hideToolbarRunnable: Runnable
    lateinit var checkedChangeListener: RadioGroup.OnCheckedChangeListener






    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogX.infoWithTag("BUS_EVENT_CHANGE_SCREEN_SENSOR", "onConfigurationChanged======= isShowShortcutView${isConnected}")
        // The layout work only runs when the orientation really changed. The controls and voice
        // call lines after this block run on every configuration change.
        if (newConfig.orientation != orientation) {
            refreshMouseSettingsUi()
            if (controlStatus == 101) {
                PresetDialogManager.getInstance().tryShowDlgForced("6", true)
            }
            resetSideViews()
            // The field is updated only here, so refreshMouseSettingsUi and resetSideViews still
            // see the old orientation, while every later step sees the new one.
            orientation = newConfig.orientation
            isLandscape = !ScreenUtil.isPortrait(this)
            LogX.infoWithTag(logTag, "adjustConnectingUI  onConfigurationChanged mIsLandscape=${isLandscape}")
            // 刷新布局
            refreshLayout()
            applyMouseTranslations()
            refreshShortCutKeys(isLandscape)
            LogX.info("onConfigurationChanged======= isShowShortcutView${isConnected}")
            // Drops the delayed sheet job from an earlier rotation, so a quick second turn cannot
            // let the old job hide or collapse the wrong sheet.
            reconnectJob?.cancel()

            // Hide the sheet of the previous orientation, then settle both sheets after a short delay
            run {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The right sheet is already in that state before the connection is ready, so
                    // only the toolbar is hidden.
                    if (!isConnectionReady && rightSheetBehavior?.state == 5) {
                        hideToolBar()
                        // The 0f check shifts the side container up by 35dp just once, so repeated
                        // rotations do not push it further.
                        if (binding.remoteBinding.sideContainer.translationY == 0f && isConnected) {
                            binding.remoteBinding.sideContainer.translationY = -ScreenUtil.dp2px(this, 35f).toFloat()
                        }
                        return@run
                    }
                    rightSheetBehavior?.isHideable = true
                    rightSheetBehavior?.state = 5
                    // After 200ms the state is set again if it did not stick, and the bottom sheet
                    // is then made fixed or collapsible depending on whether remote control is
                    // allowed.
                    reconnectJob = lifecycleScope.launch {
                        delay(200)
                        if (rightSheetBehavior?.state != 5) {
                            rightSheetBehavior?.isHideable = true
                            rightSheetBehavior?.state = 5
                        }
                        if (isRemoteControlAllowed()) {
                            bottomSheetBehavior?.isHideable = false
                        } else {
                            bottomSheetBehavior?.isHideable = true
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        }

                    }

                } else {
                    if (!isConnectionReady) {

                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                            hideToolBar()
                            return@run
                        }

                    }
                    bottomSheetBehavior?.isHideable = true
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    // This mirrors the portrait branch with the two sheets swapped. The bottom
                    // sheet is forced hidden and the right sheet becomes fixed or collapsible.
                    reconnectJob = lifecycleScope.launch {
                        delay(200)
                        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
                            bottomSheetBehavior?.isHideable = true
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                        if (isRemoteControlAllowed()) {
                            rightSheetBehavior?.isHideable = false
                        } else {
                            rightSheetBehavior?.isHideable = true
                            rightSheetBehavior?.state = 4
                        }
                    }
                }
            }

            // This job is not kept in reconnectJob, so a later rotation does not cancel it. The
            // 80ms wait lets the new layout settle before the mode is applied.
            lifecycleScope.launch {
                delay(80)
                val targetMode = if (isFocusRequested()) {
                    getDefaultMode()
                } else {
                    getCursorStyle()
                }
                applyScreenMode(targetMode)
            }

            toolbarViewComp?.adjustBottomMargin(isLandscape)
            FloatCustomView.getInstanceLazy().changeScreenOrientation(this, isLandscape)
            resetTouchState()
            RemoteDialogConfig.getInstance().onConfigurationChanged()
            adjustToolBarLayout(true)
            releaseAllViewComps()
            val bundle = Bundle().apply {
                // Only ORIENTATION_LANDSCAPE sends true. An undefined orientation counts as not
                // landscape.
                putBoolean("key_is_screen_land", orientation == Configuration.ORIENTATION_LANDSCAPE)
            }
            BusProvider.getInstance().send("bus_update_screen_setting", bundle)
            RemotePageConfig.getInstance().onReq(ControlReqEvent.Builder().setReqStatus(2000).setReqEvent(isLandscape).build())
            toolbarViewComp?.setPopupWidth(orientation)
        }
        // Any ongoing voice call is hung up on every configuration change, even one that keeps the
        // orientation.
        RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")?.hangUp()
        binding.remoteBinding.floatButton?.changeScreenOrientation(isLandscape)
        binding.remoteBinding.scrollButton?.changeScreenOrientation(isLandscape)
        binding.remoteBinding.zoomButton?.changeScreenOrientation(isLandscape)
        virtualMouseView?.changeScreenOrientation(isLandscape)
    }


    override fun onDestroy() {
        super.onDestroy()
        RouteServiceManager.findProviderByPath(IWhiteboardService::class.java, "/ui_custom_module/service/whiteboard")?.let { whiteboardService ->
            runInMain {
                whiteboardService.closeWhiteboard(this@RemoteActivity)
            }
        }
        FloatCustomView.getInstanceLazy().removeFloatView()
        RemoteDialogConfig.getInstance().setScreen(null)
        RemoteDialogConfig.getInstance().setProductNumber(0)
        LogX.infoWithTag("reconnectFlag", "远控断开，重置重连标记")
        UserPref.setPaid(false)
        BusProvider.getInstance().send("bus_event_close_keep_alive", null)
        BusProvider.getInstance().send("bus_remote_toolbar_adapter_unregister", null)
        BusProvider.getInstance().send("bus_dismiss_input_dialog", null)
        // The dialog is cancelled and released so it does not outlive the destroyed window.
        confirmDialog?.cancel()
        confirmDialog = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        loadingAnimation?.stop()
        loadingAnimation = null
        kmSettingModel = null
        toolSettingModel = null
        CursorDecoder.setCursorListener(null)
        // 取消补间动画
        binding.remoteBinding.animatedView.animate()?.cancel()


        runSafely {
        }


        runSafely {
        }


        runSafely {
        }


        runSafely {
        }


        runSafely {
        }


        runSafely {
        }


        UserPref.saveClientType(0)
        RemoteModuleConstant.getInstance().setConnectionId(-1)
        runSafely { unregisterReceivers() }

        runSafely { }


        runSafely { }

        runSafely { }


        RemoteModuleConstant.getInstance().isFullScreen = false
        RemoteModuleConstant.getInstance().setFrameCallback(null)
        RemoteModuleConstant.getInstance().getRtcData()?.setConnType(null)
        RemoteModuleConstant.getInstance().getRtcData()?.setNetSpeed("0.00")
        RemoteModuleConstant.getInstance().getRtcData()?.setReceivedFrames(null)
        RemoteModuleConstant.getInstance().getRtcData()?.setReceivedBytes(0)
        GlobalStat.isLoggedIn = false
        runSafely {
            refreshMenus()
        }
        virtualMouseView?.release()


        UserPref.setSessionMode(0)
        GlobalStat.isFullScreen = false
        GlobalStat.isCursorVisible = false
        // 视频/动画 view 清理
        binding.remoteBinding.animatedView.reset()
        // Removes any pending toolbar hide, so it cannot run against the destroyed views.
        mainHandler.removeCallbacks(hideToolbarRunnable)

        UserPref.setBound(false)
        UserPref.setControlledCount(0)
        // Each session writes exactly one record. 7 and 8 share one kind, 6 has its own, and every
        // other value, including the default 0, falls to the master record.
        when (connectType) {
            7, 8 -> {
                //插入记录
                DeviceConnectRecordUtil.insertExtendScreenRecord()
            }

            6 -> {
                //插入记录
                DeviceConnectRecordUtil.insertMirrorScreenRecord()
            }

            else -> {
                //插入记录
                DeviceConnectRecordUtil.insertMasterRecord()
            }
        }
        BusProvider.getInstance().send("bus_preset_dlg_close_remote", null)
        ProductPayUtil.onActivityDestroy()
    }



    /**
     * 拦截键盘按下
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogX.infoWithTag(logTag, "RemoteOnKey,  keyDown    event = $event")
        // Back gets default handling only when controlStatus is 100. In every other state it is
        // sent to the remote device like any other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && 100 == controlStatus) {
            return super.onKeyDown(keyCode, event)
        }
        RemoteDeviceConfig.getInstance().onReq(DeviceReqEvent.Builder().setStatus(8194).setKeyCode(keyCode).setKeyEvent(event).build())
        // Volume keys are forwarded and also passed to the system, so the local volume changes
        // too. Every other key is consumed here.
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            super.onKeyDown(keyCode, event)
        } else {
            true
        }
    }

    /**
     * 拦截键盘抬起
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        LogX.infoWithTag(logTag, "RemoteOnKey,  keyUp    event = $event")
        // Key-up has no exception for back, so every key-up is forwarded, even when the matching
        // key-down was not.
        RemoteDeviceConfig.getInstance().onReq(DeviceReqEvent.Builder().setStatus(8195).setKeyCode(keyCode).setKeyEvent(event).build())
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            super.onKeyUp(keyCode, event)
        } else {
            true
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later getIntent calls read the new extras instead of the
        // launch ones.
        setIntent(intent)
        refreshShortcutList(false)

    }

}
