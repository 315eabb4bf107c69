package com.valdeto.desktop.host_module.activity

import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.ShortcutModel
import com.valdeto.desktop.common_module.model.ToolSettingModel
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDialogConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.databinding.ActivityRemoteBinding
import com.valdeto.desktop.host_module.newtoolbar.ToolbarResolutionPopWindow
import com.valdeto.desktop.host_module.req.ReqImageQuality
import com.valdeto.desktop.host_module.utils.UserResolutionUtil
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.view.VirtualMouseView
import com.valdeto.desktop.host_module.viewcomp.GameKeyBoardViewComp
import com.valdeto.desktop.host_module.viewcomp.PointerModeViewComp
import com.valdeto.desktop.host_module.viewcomp.ScreenViewComp
import com.valdeto.desktop.host_module.viewcomp.TouchModeViewComp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter
import com.valdeto.zulerengine.model.CodecMode

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import belvitec.android.todesk.proto.Session

@Route(path = "/remote_module/activity/remote")
class RemoteActivity : BaseVMVBActivity<BaseViewModel, ActivityRemoteBinding>(),
    View.OnTouchListener,
    BaseConfigCallback,
    IBus.OnBusEventListener {
    @JvmField
    var isAutoConnect = false

    @JvmField
    var loadingAnimation: AnimationDrawable? = null

    @JvmField
    var mouseController: MouseController? = null
    @JvmField
    var isMouseCaptured: Boolean = false

    @JvmField
    var connectType: Int = 0

    @JvmField
    var virtualMouseView: VirtualMouseView? = null
    @JvmField
    var portraitTouchModeComp: TouchModeViewComp? = null
    @JvmField
    var landscapeTouchModeComp: TouchModeViewComp? = null
    @JvmField
    var pointerModeViewComp: PointerModeViewComp? = null
    @JvmField
    var landscapePointerModeComp: PointerModeViewComp? = null
    @JvmField
    var screenViewComp: ScreenViewComp? = null
    @JvmField
    var landscapeScreenComp: ScreenViewComp? = null
    @JvmField
    var gameKeyBoardViewComp: GameKeyBoardViewComp? = null

    @JvmField
    var toolSettingModel: ToolSettingModel? = null

    @JvmField
    var stateFlag = false

    @JvmField
    var currentScreenIndex = 0

    @JvmField
    val logTag = "remote_module-RemoteActivity"

    @JvmField
    val shortcutList = ArrayList<ShortcutModel>()

    @JvmField
    val shortcutModels = ArrayList<ShortcutModel>()

    @JvmField
    var isLandscape = false

    @JvmField
    val connectLinkTag = "remote_link"

    @JvmField
    var decoderModeName: String = ""

    fun updateRemoteLinkView() {
        lifecycleScope.launch {
            val curTime = System.currentTimeMillis()
            val duration = curTime - getLastSwitchTime(this@RemoteActivity)
            // Whole seconds since the last quality switch, truncated. For example, 5900 ms gives
            // 5, which does not pass the "> 5" check below, so a switch needs at least 6000 ms.
            val durationSeconds =
                duration / 1000  // 距离上一次切换时间 单位秒

            // A missing RTC sample gives -1, which is raised to 0, so an unknown delay counts as a
            // good network and shows the good-link icon.
            val delay = (RemoteModuleConstant.instance.getRtcData()?.delayTime
                ?: (-1).toLong()).coerceAtLeast(0)

            when {
                // 网络良好：延迟 <100
                delay < 100 -> {
                    getViewBinding(this@RemoteActivity).remote.btnLinkStatusPortrait.setImageResource(R.drawable.remote_icon_link_fun)
                    getViewBinding(this@RemoteActivity).remote.btnLinkStatusLandscape.setImageResource(R.drawable.remote_icon_link_fun)

                    // 处理自动切换逻辑
                    getPageSettingModel(this@RemoteActivity)?.let {
                        // Auto-switch on a good network only from page 0. It also needs input not
                        // blocked, more than 5 seconds since the last switch, RTC enabled and the
                        // stored pattern equal to 1 (1 is also the default when unset).
                        if (it.pageIndex == 0 &&
                            !isInputBlocked(this@RemoteActivity) &&
                            durationSeconds > 5 &&
                            RemotePageConfig.getInstance().isRtcEnabled &&
                            MmkvManager.getProcessor("remote")
                                .getInt(
                                    RemoteProcessor.remotePatternKey,
                                    1
                                ) == 1
                        ) {
                            val hasOriginPicture = ProductHelper.instance.isFunctionAvailable(
                                Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId()
                            )
                            val hasPictureUltra = ProductHelper.instance.isFunctionAvailable(
                                Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId()
                            )

                            // Either of the two picture functions is enough to request level 2
                            // instead of level 1. The guide dialog state is set to 4 in both
                            // cases.
                            if (hasOriginPicture || hasPictureUltra) {
                                RemoteDialogConfig.getInstance()
                                    .setGuideDialogState(
                                        4
                                    )
                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4, 2
                                    ), null)

                            } else {
                                RemoteDialogConfig.getInstance().setGuideDialogState(
                                    4
                                )

                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4,
                                        1
                                    ),
                                    null
                                )

                            }
                            // Blocks input so this switch fires once. Later refreshes skip both
                            // auto-switch branches until input is unblocked elsewhere.
                            setRemoteInputBlocked(this@RemoteActivity, true)
                        }
                    }
                }

                // 网络一般：延迟 100~300
                delay in 100..300 -> {
                    getViewBinding(this@RemoteActivity).remote.btnLinkStatusPortrait.setImageResource(R.drawable.remote_icon_link_middle)
                    getViewBinding(this@RemoteActivity).remote.btnLinkStatusLandscape.setImageResource(R.drawable.remote_icon_link_middle)
                }

                // 网络差：延迟 >300
                else -> {
                    getViewBinding(this@RemoteActivity).remote.btnLinkStatusPortrait.setImageResource(R.drawable.remote_icon_link_error)
                    getViewBinding(this@RemoteActivity).remote.btnLinkStatusLandscape.setImageResource(R.drawable.remote_icon_link_error)

                    // 处理自动切换逻辑
                    getPageSettingModel(this@RemoteActivity)?.let {
                        // Mirrors the good-network branch, but only from page 1, and it also shows
                        // the network-error toast.
                        if (it.pageIndex == 1 &&
                            !isInputBlocked(this@RemoteActivity) &&
                            durationSeconds > 5 &&
                            RemotePageConfig.getInstance().isRtcEnabled &&
                            MmkvManager.getProcessor("remote")
                                .getInt(
                                    RemoteProcessor.remotePatternKey,
                                    1
                                ) == 1
                        ) {
                            val hasOriginPicture = ProductHelper.instance.isFunctionAvailable(
                                Center.FunctionID.FUNC_ORIGIN_PICTURE, UserPref.getConnectId()
                            )
                            val hasPictureUltra = ProductHelper.instance.isFunctionAvailable(
                                Center.FunctionID.FUNC_PICTURE_ULTRA, UserPref.getConnectId()
                            )

                            if (hasOriginPicture || hasPictureUltra) {
                                RemoteDialogConfig.getInstance().setGuideDialogState(
                                    4
                                )

                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4, 2
                                    ), null)

                            } else {
                                RemoteDialogConfig.getInstance().setGuideDialogState(
                                    4
                                )

                                ProtoHelper.instance.sendAsync(
                                    ReqImageQuality(
                                        4,
                                        1
                                    ),
                                    null
                                )
                            }
                            ToastUtil.showCenterToast(getString(R.string.remote_net_error))
                            setRemoteInputBlocked(this@RemoteActivity, true)
                        }
                    }
                }
            }
            // Runs after every refresh, whichever branch was taken and whether or not a switch was
            // sent.
            resetConnection(this@RemoteActivity)

        }
    }

    fun getGameKeyBoardViewComp(): GameKeyBoardViewComp? {
        return gameKeyBoardViewComp
    }

    fun initVirtualScreen() {
        // Special mode never builds virtual-screen keys. A stored count of 0 also skips both the
        // keys and the function check.
        if (isSpecialMode()) return

        val virtualScreenNum = RemoteDataFound.getSyncedInt(
            "remote",
            RemoteProcessor.KEY_SETTING_VIRTUAL_SCREEN_PRIVATE
        )
        LogX.infoWithTag(logTag, "initVirtualScreen virtualScreenNum = $virtualScreenNum")
        if (virtualScreenNum == 0) return
        // The keys are built for the stored count before the function check is sent with that same
        // count.
        RemoteDialogConfig.getInstance().buildVirtualScreenKeys(virtualScreenNum)
        ProductProtoConfig.instance.sendFunctionCheck(Center.FunctionID.FUNC_VIRTAL_SCREEN,
            UserPref.getConnectId(),
            virtualScreenNum.toString(),
            1,
            UserPref.getIdentify(),
            0
        )
    }

    fun refreshAfterChange(lastGotoBehind: Boolean) {
        updatePointerVirtualMouse()
        // 当前是鼠标控制模式的话 设置新的可控区域的全屏
        if (isMouseCaptured) {
            // Only while the mouse is captured is the control area resized to the current screen's
            // margins.
            applyMouseMarginForOrientation(currentScreenIndex)
        }
    }

    /**
     * 手动改变分辨率
     */
    fun updateResolutionSetting(
        resolutionX: Int, resolutionY: Int,
        isHidpi: Boolean, isGotoBehind: Boolean
    ) {
        LogX.infoWithTag(logTag, "updateResolutionSetting, checkedScreen = ${GlobalStat.instance.checkedScreen}")
        LogX.infoWithTag(logTag, "updateResolutionSetting, isHidpi = $isHidpi  isGotoBehind = $isGotoBehind")
        LogX.infoWithTag(logTag, "updateResolutionSetting, resolutionX = $resolutionX   resolutionY = $resolutionY")
        LogX.infoWithTag(logTag, "updateResolutionSetting, getCurrentResolutionX = ${ToolbarResolutionPopWindow.currentResolutionX}   getCurrentResolutionY = ${ToolbarResolutionPopWindow.currentResolutionY}")
        // With no checked screen, nothing is matched or saved.
        if (GlobalStat.instance.checkedScreen != null) {
            val resolutionList = ArrayList<Session.Resolution>()
            val screenInfo = GlobalStat.instance.screenList
            if (screenInfo != null) {
                val resoList = screenInfo.resoluList
                resolutionList.addAll(resoList)
                // 在内存数据list出来后来对分辨率list排序
                resolutionList.sortWith { res1, res2 ->
                    compareResolutionsDesc(
                        res1,
                        res2
                    )
                }
            }
            LogX.debugWithTag(logTag, "updateResolutionSetting, resolutionList.size = ${resolutionList.size}")
            if (resolutionList.size == 0) {
                LogX.debugWithTag(logTag, "updateResolutionSetting, 不支持设置分辨率")
                return
            }
            var matchBean: Session.Resolution? = null
            var matchIndex = 0
            // The first entry matching width, height and the hidpi flag wins. matchIndex is its
            // position in the sorted copy, not in the original screen list.
            for (i in resolutionList.indices) {
                if (resolutionX == resolutionList[i].x && resolutionY == resolutionList[i].y && isHidpi == (resolutionList[i].hidpi == 1)) {
                    matchBean = resolutionList[i]
                    matchIndex = i
                    break
                }
            }
            if (matchBean == null) {
                LogX.debugWithTag(logTag, "updateResolutionSetting, 没有匹配的分辨率")
                return
            }
            LogX.infoWithTag(logTag, "updateResolutionSetting, matchBean = $matchBean")
            ToolbarResolutionPopWindow.setCurrentResolution(
                matchBean.x,
                matchBean.y,
                matchBean.hidpi == 1,
                matchIndex
            )
            // The current resolution is always updated on a match. It is only persisted when
            // isGotoBehind is true.
            if (isGotoBehind) {
                UserResolutionUtil.companion.saveResolution(
                    matchBean.x,
                    matchBean.y,
                    matchBean.hidpi == 1,
                    matchIndex
                )
            }
        }
    }

    /**
     * 用于放在键盘的视图内，底部留出多余的空间值
     */
    fun getHideKeyboardBottomMargin(keyboardHeight: Int): Int {
        var navigationBarHeight = 0
        // Samsung and Oppo devices read the system navigation_bar_height dimen. Other devices take
        // the height from ImmersionBar.
        if (DeviceUtils.isSamsung() || RemotePageConfig.getInstance().isOppoDevice) {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        } else {
            navigationBarHeight = ImmersionBar.t(this)
        }
        LogX.infoWithTag(logTag, "getHideKeyboardBottomMargin,  navigationBarHeight = $navigationBarHeight  keyboardHeight = $keyboardHeight")
        var margin = keyboardHeight
        // In portrait the navigation bar is subtracted. For example, keyboard 800 and nav bar 120
        // give 680, while landscape keeps 800.
        if (!isLandscape && navigationBarHeight > 0) {
            // 横屏模式之下 不需要减去底部的导航栏高度
            margin -= navigationBarHeight
        }
        LogX.infoWithTag(logTag, "getHideKeyboardBottomMargin,  margin = $margin")
        return margin
    }

    /**
     * 判断当前被控端是否支持该功能
     * @param fn            功能号
     * @return              是否支持
     */
    fun isControlledSupport(fn: Int): Boolean {
        val isSupport = RemoteModuleConstant.instance.isControlledSupported(fn)
        LogX.debugWithTag(logTag, "isControlledSupport,  functionType = $fn  isSupport = $isSupport")
        return isSupport
    }

    fun sendDialogReq(checked: Boolean) {
        val config = RemoteDialogConfig.getInstance()
        val builder = DialogReqEvent.Builder()
        builder.setType(4036)
        builder.setAnchorView(binding.remote.dialogAnchor)
        builder.setChecked(checked)
        // The dialog request carries the current connectType as its value and is anchored to the
        // dialog anchor view.
        builder.setValue(connectType)
        config.onReq(builder.build())
    }

    fun findShortcut(keyId: Int): ShortcutModel? {
        val indexOfShortcutList = indexOfShortcut(shortcutList, keyId)
        val indexOfShortcutModels = indexOfShortcut(shortcutModels, keyId)
        // When both lists hold the keyId, the entry in shortcutList takes priority over
        // shortcutModels. Returns null when neither list holds it.
        if (indexOfShortcutList != -1) {
            return shortcutList[indexOfShortcutList]
        } else if (indexOfShortcutModels != -1) {
            return shortcutModels[indexOfShortcutModels]
        }
        return null
    }

    /**
     * 外部触点处理
     */
    fun handleOutsideTouch(event: MotionEvent?) {
        event?.let {
            // Touches only hide the toolbar while dispatch is enabled. A null event is ignored.
            if (RemoteTouchConfig.getInstance().isDispatchEnabled) {
                // In landscape, only touches left of the landscape toolbar's left edge hide it. In
                // portrait, only touches above the portrait toolbar's top hide it.
                if (isLandscape && it.x < binding.remote.toolbarLandscape.left) {
                    // 横屏模式
                    // 左侧的触点事件 隐藏隐藏工具栏
                    hideToolBar()
                }
                if (!isLandscape && it.y < binding.remote.toolbarPortrait.top) {
                    // 竖屏模式
                    // 上方的触点事件 隐藏隐藏工具栏
                    hideToolBar()
                }
            }
        }
    }

    // 虚拟鼠标模式
    fun setVirtualMouseMode(mouseMoveMode: Int) {
        virtualMouseView?.onSetLevelMouse(mouseMoveMode)
    }

    /**
     * view移动，目标y轴坐标离屏幕顶部的距离
     */
    fun setViewTranslationY(view: View, translationY: Float) {
        // Returns early when the value is unchanged, so repeated calls with the same offset leave
        // the view alone.
        if (view.translationY == translationY) return
        view.translationY = translationY
    }

    fun getShortcutBottomMarginVertical(keyboardHeight: Int): Int {
        var navigationBarHeight = 0
        if (DeviceUtils.isSamsung() || RemotePageConfig.getInstance().isOppoDevice) {
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        } else {
            navigationBarHeight = ImmersionBar.t(this)
        }
        LogX.infoWithTag(logTag, "getShortcutBottomMarginVertical,  navigationBarHeight = $navigationBarHeight  keyboardHeight = $keyboardHeight")
        var margin = keyboardHeight
        // Unlike getHideKeyboardBottomMargin, the nav bar is subtracted in both orientations. For
        // example, 800 - 120 + 15dp (45 px at density 3) = 725.
        if (navigationBarHeight > 0) {
            margin -= navigationBarHeight
        }
        // 需要加入自定义15dp间隔
        margin += ScreenUtil.dp2px(BaseAppUtil.getAppContext(), 15f)
        LogX.infoWithTag(logTag, "getShortcutBottomMarginVertical,  margin = $margin")
        return margin
    }

    /**
     * 判断用户版本号
     */
    fun isUserVersionAtLeast6_2(): Boolean {
        // A non-numeric or missing version part throws and yields false instead of crashing.
        try {
            val version = UserPref.getUserCode()
            val parts = Regex("\\.").split(version, 0).toTypedArray()
            return parts[0].toInt() > 4
                    || (parts[0].toInt() == 6 && (parts[1].toInt() >= 2 && parts[2].toInt() >= 0))
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun setVirtualMouseOpen(isOpen: Boolean) {
        LogX.infoWithTag(logTag, "--->>  isOpen = $isOpen")
        showVirtualMouse(isOpen)
        // The mouse view is made visible only when opening. Closing relies on showVirtualMouse
        // alone.
        if (isOpen) {
            virtualMouseView?.setVirtualMouseVisible()
        }
    }

    fun updateTouchTV() {


        // Does nothing until loadingAnimation is assigned. AnimationDrawable.start() does not
        // rewind a running animation, so it is stopped first to replay from frame 0.
        this.loadingAnimation?.let {
            if (it.isRunning) {
                it.stop()
            }

            val param = binding.remote.ivTouchPoint.layoutParams as ConstraintLayout.LayoutParams
            // Centres the touch-point icon on the cursor. For example, cursor (500, 300) and a
            // 60x60 icon give margins 470 and 270.
            param.leftMargin = RemoteTouchConfig.getInstance().cursorX - binding.remote.ivTouchPoint.width / 2
            param.topMargin = RemoteTouchConfig.getInstance().cursorY - binding.remote.ivTouchPoint.height / 2
            binding.remote.ivTouchPoint.layoutParams = param
            binding.remote.ivTouchPoint.visibility = View.VISIBLE

            it.start()


            // Total length of one pass over all frames. For example, 5 frames of 40 ms give 200 ms
            // before the icon is hidden.
            var duration = 0
            for (i in 0 until it.numberOfFrames) {
                duration += it.getDuration(i)
            }



            // 动画播放完后隐藏触点
            lifecycleScope.launch {
                delay(duration.toLong())
                binding.remote.ivTouchPoint.visibility = View.GONE
            }
        }
    }

    fun copyUpdate(v: View?) {

        val inflate = LayoutInflater.from(this).inflate(
            R.layout.todesk_toast_copy,
            binding.remote.root,
            false
        )


        // Shown at the top, offset 20 px down, using the application context so the toast does not
        // depend on this activity.
        Toast(BaseApplication.getInstance()).apply {
            duration = Toast.LENGTH_SHORT
            view = inflate
            setGravity(Gravity.TOP, 0, 20)
            show()
        }
        // The download link copied to the clipboard depends on the client type.
        if (EnumClientType.Client_ToC.type == 3) {
            ClipboardUtil.copyToClipboard(
                "https://www.product-a.example/download.html"
            )
        } else {
            ClipboardUtil.copyToClipboard("https://www.product-b.example/download")
        }


    }

    // 在 shortcutList 中查找 keyId 为 3001 的快捷键
    fun findFixedKeyShortcut(): ShortcutModel? {
        // Only shortcutList is searched, not shortcutModels, and the first match is returned.
        for (model in shortcutList) {
            if (model.keyId == 3001) {
                return model
            }
        }
        return null
    }

    /**
     * 判断用户版本号
     */
    fun isUserVersionAtLeast4_3(): Boolean {
        // True for any major version above 4, or for major 4 with minor at least 3. A non-numeric
        // part, or fewer than three parts when the major is 4, throws and yields false.
        try {
            val version = UserPref.getUserCode()
            val parts = Regex("\\.").split(version, 0).toTypedArray()
            return parts[0].toInt() > 4
                    || (parts[0].toInt() == 4 && (parts[1].toInt() >= 3 && parts[2].toInt() >= 0))

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun onDecoderModeChanged(checkedId: Int) {
        // The chosen option is disabled in both the portrait and landscape layouts before the
        // engine switches decoder for the current room. The mode name is then stored. Any other id
        // is ignored.
        if (checkedId == R.id.rbDeHard) {
            binding.remote.decoderSettingPortrait.rbDeHard.setEnabled(false)
            binding.remote.decoderSettingLandscape.rbDeHard.setEnabled(false)
            sendSignalRequest2()
            ToDeskAdapter.getInstance()
                .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.HARDWARE)
            applyDecoderSetting(CodecMode.HARDWARE.name)
        } else if (checkedId == R.id.rbDeSoft) {
            binding.remote.decoderSettingPortrait.rbDeSoft.setEnabled(false)
            binding.remote.decoderSettingLandscape.rbDeSoft.setEnabled(false)
            sendSignalRequest2()
            ToDeskAdapter.getInstance()
                .setDecoderMode(UserPref.getRoomJoinInfo().getRoom(), CodecMode.SOFTWARE)
            applyDecoderSetting(CodecMode.SOFTWARE.name)
        }
    }

    fun releaseAllViewComps() {
        // Both the portrait and landscape variants of each component are notified, whichever
        // orientation is active.
        portraitTouchModeComp?.onScreenOrientationChanged()
        landscapeTouchModeComp?.onScreenOrientationChanged()
        pointerModeViewComp?.syncMouseMode()
        landscapePointerModeComp?.syncMouseMode()
        screenViewComp?.onStopped()
        landscapeScreenComp?.onStopped()
    }
}
