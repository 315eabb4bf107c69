package com.valdeto.desktop.host_module.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseResEvent
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.ControlResEvent
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.event.SignalResEvent
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.adapter.RemoteBannerAdapter
import com.valdeto.desktop.host_module.adapter.RemoteGvToolbarAdapter
import com.valdeto.desktop.host_module.adapter.ShortcutTableAdapter
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.event.DeviceResEvent
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.event.TouchResEvent
import com.valdeto.desktop.host_module.model.BannerBean
import com.valdeto.desktop.host_module.req.ReqPointer
import com.valdeto.desktop.host_module.utils.PointerHelper
import com.valdeto.desktop.host_module.view.DisConnectByRemoteDialog
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.launch
import kotlin.math.abs

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener,
    BaseConfigCallback,
    IBus.OnBusEventListener {

    @JvmField
    var deviceTag = 2
    @JvmField
    var isPrivileged = false

    @JvmField
    val logTag: String = "RemoteActivity"
    @JvmField
    val shortcutList = ArrayList<ShortcutModel>()
    @JvmField
    val shortcutModels = ArrayList<ShortcutModel>()
    @JvmField
    val connectLinkTag: String = ""
    @JvmField
    var controlledId: String = ""

    @JvmField
    var toolSettingModel: ToolSettingModel? = null

    @JvmField
    var mouseController: MouseController? = null
    @JvmField
    var virtualMouseView: VirtualMouseView? = null
    @JvmField
    var shortcutTableAdapter: ShortcutTableAdapter? = null
    @JvmField
    var gameShortcutAdapter: ShortcutTableAdapter? = null
    @JvmField
    var toolbarAdapter: RemoteGvToolbarAdapter? = null
    @JvmField
    var bannerAdapter: RemoteBannerAdapter? = null
    @JvmField
    var secondBannerAdapter: RemoteBannerAdapter? = null
    @JvmField
    var screenViewComp: ScreenViewComp? = null
    @JvmField
    var disconnectByRemoteDialog: DisConnectByRemoteDialog? = null

    fun reconnectSignal(connectId: String, verifyPwd: String) {
        // In special mode only the id is passed on and verifyPwd is not used.
        if (!isSpecialMode()) {
            RemoteSignalConfig.getInstance().getRemoteService()?.setConnectInfo(connectId, verifyPwd)
        } else {
            LogX.i("AirAccept", "投屏 进行重连")
            //特殊连接
            RemoteSignalConfig.getInstance().getRemoteService()?.setRemoteId(connectId)
        }
    }

    fun onClickAppLink(v: View?) {
        RemoteDialogConfig.getInstance().onReq(
            DialogReqEvent.Builder()
                .setReqStatus(4010)
                .setAttachView(v)
                .build()
        )
    }


    fun onClickAppControl(v: View?) {
        if (v != null) {
            // The tag must be a decimal integer string; any other text throws
            // NumberFormatException. A view without a tag sends key code 0.
            val keyCode = v.tag?.toString()?.toInt() ?: 0
            val pointer = arrayOf(ReqPointer(1, keyCode))
            PointerHelper.sendPointersAsync(pointer)
        }
    }

    fun onClick_cancelRemote(v: View?) {
        ToastUtil.showCenterToastResId(R.string.RC_Button_End)
        LogX.i(logTag, "todesk===onClick_cancelRemote:disconnectRemote")
        // Error code 405 is recorded before disconnecting, and true marks the disconnect as
        // started on this side.
        TechConstant.LinkStateTech.getInstance().setErrorCode(405)
        disconnectRemote(true)
    }

    fun onClickMouse(v: View?) {
        RemoteTouchConfig.getInstance().onReq(
            TouchReqEvent.Builder()
                .setStatus(1005)
                .setMouseButtonClickType(
                    if (TextUtils.equals(
                            "left",
                            v?.tag.toString()
                        )
                    ) 1007 else 1008
                )
                .build()
        )
    }

    fun onClickContact(v: View?) {
        // Repeated taps within the double-click window are ignored.
        if (ClickUtil.isDoubleClick()) return
        // The customer service page opens only when Client_ToC.type equals 3.
        if (EnumClientType.Client_ToC.type == 3) {
            val bundle = Bundle().apply {
                putString(
                    "URL",
                    "https://support.example/contact?_type=wpa&qidian=true"
                )
                putString("Title", getString(R.string.str_customer_service))
            }
            ToDeskRouter.navigate("/common_module/activity/commonWebView", bundle)
        }
    }

    override fun onConfigListener(event: BaseResEvent) {
        if (event is TouchResEvent) {
            when (event.status) {
                2000 -> updateScreenOrientation(event.isEnabled)
                2001 -> setMouseVisibility(event.iconMouseResId)
                2002 -> updateTouchIndicator()
                2003 -> setMouseIndicatorVisible(event.isEnabled)
                2004 -> showSpeedLimit(event.message)
                2005 -> handleOutsideTouch(event.motionEvent)
                2006 -> {
                    hideToolBar()
                    // The touch area and mouse icon size are sent after the toolbar is hidden.
                    // Without a mouse controller both icon sizes are 0.
                    RemoteTouchConfig.getInstance().onReq(
                            TouchReqEvent.Builder()
                                    .setStatus(1011)
                                    .setBlockFrameWidth(mBinding.remote.touchArea.width)
                                    .setBlockFrameHeight(mBinding.remote.touchArea.height)
                                    .setMouseIvWidth(mouseController?.scaledSizePxAlt ?: 0)
                                    .setMouseIvHeight(mouseController?.scaledSizePx ?: 0)
                                    .build()
                    )
                }
                2007 -> {
                    virtualMouseView?.setMainButtonIcon(event.iconMouseResId)
                }
                2008 -> {
                    setVirtualMousePosition(event.mouseX, event.mouseY)
                }
                else -> {}
            }
        } else if (event is ControlResEvent) {
            when (event.resStatus) {
                2000 -> updateAndroidKeyLayout(event.isResEvent)

                2001 -> {
                    // Sensor orientation is applied only while controlLocked is false, so a locked
                    // screen keeps its orientation.
                    if (!controlLocked) setScreenOrientation(SCREEN_ORIENTATION_SENSOR)
                }
            }
        } else if (event is SignalResEvent) {
            when (event.resStatus) {
                3001 -> {
                    LogX.info("signalconfig ==== handleControlRespResult SignalResEvent")
                    // The launch is tied to the activity lifecycle and is cancelled when the
                    // activity is destroyed.
                    lifecycleScope.launch {
                        applyMouseMode(this@RemoteActivity, 2013)
                    }
                }
                3002 -> {
                    // The branch runs on the main thread because it shows toasts and touches
                    // activity state. 3002 reports the audio recording permission and 3003 the
                    // screen recording permission.
                    runInMain {
                        if (event.isOpen) {
                            LogX.i(logTag, "hm_audio receive response!")
                            if (isSpecialMode()) {
                                //特殊连接
                                LogX.i(logTag, "todesk===: called onConfigListener1")
                                RemoteSignalConfig.getInstance().setPriorityAudio(true)
                                RemoteSignalConfig.getInstance().addRemoteService()
                            } else {
                                //常规连接
                                LogX.i(logTag, "todesk===: called onConfigListener2")
                                LogX.i(logTag, "hm_audio normal connect!")
                                RemoteSignalConfig.getInstance().setRemoteServiceStatus(
                                    this@RemoteActivity, priority
                                )
                            }
                        } else {
                            ToastUtil.showCenterToast("录音权限已被拒绝")
                        }
                    }

                }
                3003 -> {
                    runInMain {
                        if (event.isOpen) {
                            LogX.i(logTag, "hm_audio receive response!")
                            if (isSpecialMode()) {
                                //特殊连接
                                LogX.i(logTag, "todesk===: called onConfigListener1")
                                RemoteSignalConfig.getInstance().setPriorityAudio(true)
                                RemoteSignalConfig.getInstance().addRemoteService()
                            } else {
                                //常规连接
                                LogX.i(logTag, "todesk===: called onConfigListener2")
                                LogX.i(logTag, "hm_audio normal connect!")
                                RemoteSignalConfig.getInstance().setRemoteServiceStatus(
                                    this@RemoteActivity, priority
                                )
                            }
                        } else {
                            ToastUtil.showCenterToast("录屏权限已被拒绝")
                        }
                    }

                }
                else -> {}
            }

        } else if (event is DialogResEvent) {
            when (event.resStatus) {
                4000 -> {
                    disconnectRemote(event.isDisconnectBySelf)
                }
                4001 -> setTouchAreaHeight(event.keyboardHeight)
                4002 -> {
                    hideSystemKeyboard()
                }
                4003 -> adjustToolBarLayout(event.isVisibility)
                4004 -> adjustKeyboardLayout(event.keyboardHeight)
                4006 -> {
                    // This return leaves the whole listener, so 4006 has no effect unless
                    // isSpecialDevice() holds.
                    if (!isSpecialDevice()) return
                    applyOrientation(event.isShow)
                }
                4007 -> applySpeedLimit(
                    RemoteModuleConstant.getInstance().getRtcData()?.connType ?: "",
                    RemoteSignalConfig.getInstance().getBandWidth()
                )
                4008 -> startControl()
                4009 -> {
                    LogX.i(logTag, "OverseaDisconnectCountdownTAG, 境外连接重连, tempOverseaConnectId = $controlledId")
                    // A missing controlled password reconnects with an empty one instead of null.
                    if (ControlConnector.getInstance().getControlledPass() != null) {
                        reconnectSignal(
                            controlledId, ControlConnector.getInstance()
                                .getControlledPass()
                        )
                    } else {
                        reconnectSignal(controlledId, "")
                    }
                }
                4010 -> finish()
                else -> {}
            }
        } else if (event is DeviceResEvent) {
            when (event.status) {
                5001 -> initExternalDevice(event.isMouseConnected)

                5003 -> {
                    resetSideViews()
                }
            }
        }
    }

    @JvmField
    var controlLocked = false

    fun updateShortcutContainerOffset(distanceY: Float) {
        // Only scroll deltas within [-1, 1] move the container.
        if (!(distanceY >= -1 && distanceY <= 1)) return
        if (!isConnected) return
        // The distance is negative while the container sits above the anchor. Example at density
        // 2: a distance of 100 with 30dp = 60px gives a target of -160. The view moves by -160 and
        // scaleFactor becomes -80.
        val distance = mBinding.remote.shortcutContainer.root.top - mBinding.remote.bottomAnchor.top
        val softKeyboardHeight = ScreenUtil.dp2px(this,30f)
        var targetOffset = -(distance + softKeyboardHeight).toFloat()
        // A positive target is replaced by the last stored half-offset while one is kept, so the
        // container stays partly raised instead of returning.
        if (scaleFactor != 0f && targetOffset>0f){
            targetOffset  = scaleFactor
        }
        if (targetOffset > 0f) return
        // Targets above -0.1 count as 0 and clear the stored factor. Otherwise half the applied
        // offset is kept for the next positive target.
        scaleFactor = if (targetOffset> -0.1)  0f else targetOffset/2
        setViewTranslationY(mBinding.remote.shortcutContainer.root,targetOffset)
    }
    @JvmField
    var scaleFactor: Float = 0f

    /**
     * 处理鼠标滚轮容器及鼠标左右键的垂直移动。
     *
     * @param normalizedOffset 归一化偏移量，仅处理 [-1.0, 0) 范围内的值
     */
    fun moveMouseControls(normalizedOffset: Float) {
        // 过滤无效输入
        if (!(normalizedOffset < 0f && normalizedOffset >= -1.0f)) return

        // 根据连接状态调整偏移基数，单位为dp
        val baseOffset = if (isConnected) {
            val connectedOffsetDp = 95f
            // When connected the container rests 35dp higher. At -0.5 it is 95 - 47.5 + 35 =
            // 82.5dp, and at -1 it is 35dp. When disconnected the same offsets give 47.5dp and
            // 0dp.
            ScreenUtil.dp2px(this, connectedOffsetDp - abs(normalizedOffset) * connectedOffsetDp + 35)
        } else {
            val disconnectedOffsetDp = 95f
            ScreenUtil.dp2px(this, disconnectedOffsetDp - abs(normalizedOffset) * disconnectedOffsetDp)
        }

        // 计算垂直平移量（向上为负）
        val translationY = -baseOffset.toFloat()

        // 应用垂直平移到鼠标滚轮容器
        setMouseTranslation(
            mBinding.remote.conMouseWheelContainer,
            translationY,
            false
        )

        // 处理鼠标左右键的位置调整，可移动范围依连接状态而定
        if (isConnected) {
            // 处理鼠标左键移动
            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                )
            ) {
                val mouseLeftRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_left_ty",
                    0f
                )
                // The button moves linearly from -175dp at an offset near 0 to its saved offset at
                // -1. Example at density 2: 175dp is 350px. A saved offset of -50 gives a range of
                // 300, so at -0.5 the result is -150 - 50 = -200.
                val mouseLeftTranslationY = -(mouseLeftRange - abs(normalizedOffset) * mouseLeftRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_left_ty",
                            0f
                        )
                setMouseTranslation(mBinding.remote.mouseLeft, mouseLeftTranslationY, false)
            }

            // 处理鼠标右键移动
            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                )
            ) {
                val mouseRightRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    175f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_right_ty",
                    0f
                )
                val mouseRightTranslationY = -(mouseRightRange - abs(normalizedOffset) * mouseRightRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_right_ty",
                            0f
                        )
                setMouseTranslation(mBinding.remote.mouseRight, mouseRightTranslationY, false)
            }
        } else {
            // 非连接状态下，鼠标左右键的可移动范围较小
            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_left_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                )
            ) {
                val mouseLeftRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_left_ty",
                    0f
                )
                val mouseLeftTranslationY = -(mouseLeftRange - abs(normalizedOffset) * mouseLeftRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_left_ty",
                            0f
                        )
                setMouseTranslation(mBinding.remote.mouseLeft, mouseLeftTranslationY, false)
            }

            if (MmkvManager.getProcessor("interactive_setting").getFloat("keyName_mouse_right_ty", 0f) > -ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                )
            ) {
                val mouseRightRange = ScreenUtil.dp2px(
                    this@RemoteActivity,
                    125f
                ) + MmkvManager.getProcessor("interactive_setting").getFloat(
                    "keyName_mouse_right_ty",
                    0f
                )
                val mouseRightTranslationY = -(mouseRightRange - abs(normalizedOffset) * mouseRightRange) +
                        MmkvManager.getProcessor("interactive_setting").getFloat(
                            "keyName_mouse_right_ty",
                            0f
                        )
                setMouseTranslation(mBinding.remote.mouseRight, mouseRightTranslationY, false)
            }
        }
    }


    fun requestCapture() {
        // Pointer capture needs API 26. Below that, both capture calls do nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            // Focus is requested first because captured pointer events go to the focused view.
            mBinding.rootLayoutAlias.requestFocus()
            mBinding.rootLayoutAlias.requestPointerCapture()
        }
    }


    fun releaseCapture() {
        if (Build.VERSION.SDK_INT >= 26) {
            mBinding.rootLayoutAlias.releasePointerCapture()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK results for request 1100 are handled. Cancelled or other results leave
        // the shortcuts unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1100 -> {
                    handleShortcutResult(data)
                }
            }
        }
    }

    /**
     * 处理快捷方式返回的数据
     */
    fun handleShortcutResult(data: Intent?) {
        val toolNew = InterActiveUtil.getToolModel() // 获取工具栏设置
        if (data != null) {
            // 从数据中获取快捷方式数据
            val bundle = data.extras
            if (bundle != null) {
                // 获取快捷方式数据
                val tempInUseEndIndex = bundle.getInt("inUseEndIndex")
                val originTableListDataList =
                    bundle.getParcelableArrayList<ShortcutModel>("dataList") as ArrayList<ShortcutModel>

                // 更新全局数据
                if (originTableListDataList != null && originTableListDataList.size > 0) {
                    shortcutList.clear()
                    shortcutModels.clear()

                    // 保存所有快捷方式
                    shortcutModels.addAll(originTableListDataList)

                    // 提取使用中的快捷方式
                    val usedTableList =
                        originTableListDataList.subList(0, tempInUseEndIndex)
                    shortcutList.addAll(usedTableList)


                    handleSplitPointerModeItem()
                }
            }
        }

        // 布局管理器
        updateToolBarLayoutManager(false, toolNew)
        // This compares against the model from before this result, which is why toolSettingModel
        // is reassigned only afterwards. The lock-state pass runs only when isLocked actually
        // changed.
        if (toolNew != null && this.toolSettingModel?.isLocked != toolNew?.isLocked) {
            updateToolBarLayoutManager(true, toolNew)
        }
        this.toolSettingModel = toolNew

        // 刷新列表
        shortcutTableAdapter?.apply { replaceItems(shortcutList) }
        gameShortcutAdapter?.apply { replaceItems(shortcutList) }
        toolbarAdapter?.setItems(shortcutList)

        // 初始化Banner数据
        val bannerUseDataList = ArrayList<BannerBean>()
        // Both banner pages slice at index 12, so shortcutModels must hold at least 12 entries
        // here or subList throws. The first page gets entries 0 to 11 and the second gets the
        // rest; 12 entries exactly leaves the second page empty.
        bannerUseDataList.add(BannerBean(shortcutModels.subList(0, 12)))
        bannerUseDataList.add(BannerBean(shortcutModels.subList(12, shortcutModels.size)))
        bannerAdapter?.setBanners(bannerUseDataList)
        secondBannerAdapter?.setBanners(bannerUseDataList)
    }

    @JvmField
    var isConnected = false

}
