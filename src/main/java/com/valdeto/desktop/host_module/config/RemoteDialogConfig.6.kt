package com.valdeto.desktop.host_module.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import center.Center
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ReqDisconnect
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.setting.getUpdateHostVersion
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.VirtualScreenKey
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow
import com.valdeto.desktop.product_module.dialog.PurchaseGuideDialog
import com.valdeto.module_eventbus.IBus
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.Session

class RemoteDialogConfig private constructor() : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(), IBus.OnBusEventListener, MobileFuncPop.IOnMobileFunc {
    private var countDownTimer: CountDownTimer? = null
    private var handler: Handler? = null
    private var dialogState = 0
    private var isPrivacyShowing = false
    private var isBlackScreenOn = false
    private var activity: Activity? = null
    private var linkPopWindow: RemoteLinkPopWindow? = null
    private var lastOrientation = 0
    private val delayedMessageId: Int
    private val eventCodeHide: Int
    private var lastWidth = 0
    private var dialogDismissed = false
    @SuppressLint("SimpleDateFormat")
    val dateFormat: SimpleDateFormat
    private var productCode = 0
    private var callback: BaseConfigCallback? = null
    private var purchaseGuideDialog: PurchaseGuideDialog? = null
    private var dialog: Dialog? = null
    /**
     * Mirrors the privacy flag itself; nothing else feeds this value.
     */
    val isSessionActive: Boolean
        get() = isPrivacyShowing

    fun updateVipDialog(isShow: Boolean) {
        // Runs on the main thread because it touches dialogs. Any existing dialog is dismissed
        // first so only one is ever shown; with isShow false nothing replaces it.
        GlobalScope.launch(Dispatchers.Main) {
            keyboardGuideDialog?.dismiss()
            if (!isShow) {
                return@launch
            }
            // A null accessibilityService leaves keyboardGuideDialog null.
            keyboardGuideDialog = accessibilityService?.createBuyDialog(activity, false, showVipDialogCallback())
        }
    }

    fun clearPendingMessage() {
        // Removes only the pending hide message before the waiting dialog is updated with state 3,
        // so a delayed hide cannot fire after this call.
        if (handler != null && handler!!.hasMessages(eventCodeHide)) {
            handler?.removeMessages(eventCodeHide)
        }
        handleScreenWaitingDialog(3, 0)
    }

    fun dismissLinkPopWindow() {
        // Returns only when the window exists and is hidden; a missing window also skips the
        // refresh, so refreshLinkInfo runs only on a showing window.
        if (linkPopWindow != null && !linkPopWindow!!.isShowing()) {
            return
        }
        if (linkPopWindow != null) {
            linkPopWindow!!.refreshLinkInfo()
        }
    }

    fun scheduleFinishControl(activity: Activity) {
        val type = UserPref.getControlledCount()
        // Only Windows, Linux and Mac hosts finish the activity, after a one second delay on the
        // background executor; other device types leave it open.
        if (type == Session.DevType.Dev_Win_VALUE || type == Session.DevType.Dev_Linux_VALUE || type == Session.DevType.Dev_Mac_VALUE) {
            AppExecutor.runInBg(
                { activity.finish() }, AppExecutor.schedulers.bg,
                1000L
            )
        }
    }

    private val virtualScreenKeys: MutableList<VirtualScreenKey> = ArrayList()
    private val privacyScreenKeys: MutableList<VirtualScreenKey> = ArrayList()

    private val tag: String

    private var keyboardGuideDialog: Dialog? = null

    val isHigherThan60HzVersion: Boolean
        get() {
            try {
                if (Session.DevType.Dev_Win_VALUE == UserPref.getControlledCount()) {
                    val version = UserPref.getUserCode()
                    LogX.i("isHigherThan60HzVersion", "win端版本,   version = $version")
                    return StringUtil.isVersionAtLeast(version, "4.5.0.0")
                } else if (Session.DevType.Dev_Mac_VALUE == UserPref.getControlledCount()) {
                    val version = UserPref.getUserCode()
                    LogX.i("isHigherThan60HzVersion", "mac端版本,   version = $version")
                    return StringUtil.isVersionAtLeast(version, "4.5.0.0")
                } else if (Session.DevType.Dev_Linux_VALUE == UserPref.getControlledCount()) {
                    val version = UserPref.getUserCode()
                    LogX.i("isHigherThan60HzVersion", "linux端版本,   version = $version")
                    // Linux uses a lower threshold than Windows and Mac. Any other device type, or
                    // an exception while comparing, falls through to false.
                    return StringUtil.isVersionAtLeast(version, "4.3.0")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    fun handleCloseResponse() {
        val support = RemoteModuleConstant.getInstance().isControlledSupported(
            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_CloseResponse_VALUE
        )
        LogX.i(tag, "SecureConnectTag, PeerHandshakeBoolType_CloseResponse = $support")
        // When the host supports a close response, a disconnect request is sent and the countdown
        // is restarted from the beginning, since cancel then start resets it. Without that
        // support, a close event with status 4000 goes straight to the callback, and nothing
        // happens if no callback is set.
        if (support) {
            ProtoHelper.getInstance().send(ReqDisconnect(), null)
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
                countDownTimer!!.start()
            }
        } else {
            if (callback == null) return
            val builder = DialogResEvent.Builder()
            builder.setResStatus(4000)
            builder.setClose(true)
            callback!!.onConfigListener(builder.build())
        }
    }

    fun buildVirtualScreenKeys(mirrorScreenCount: Int) {
        val currentScreenListAck = GlobalStat.getScreenList()
        var virtualCount = 0
        val screenList = currentScreenListAck?.screenList
        // Counts screens of type 1; every entry built below is marked with whether that count
        // equals mirrorScreenCount.
        if (currentScreenListAck != null && screenList != null) {
            for (screenInfo in screenList) {
                if (screenInfo.type == 1) {
                    virtualCount++
                }
            }
        }
        // Clears before rebuilding so repeated calls never leave duplicate entries; the first key
        // is the physical-only option and keys 1 to 3 create that many screens.
        virtualScreenKeys.clear()
        virtualScreenKeys.add(
            VirtualScreenKey(
                0, BaseApplication.getStr(R.string.virtual_only_physic), 0,
                true, virtualCount == mirrorScreenCount
            )
        )
        virtualScreenKeys.add(
            VirtualScreenKey(
                1, String.format(
                    BaseApplication.getStr(R.string.virtual_create_screen),
                    1
                ), 1, true,
                virtualCount == mirrorScreenCount
            )
        )
        virtualScreenKeys.add(
            VirtualScreenKey(
                2, String.format(
                    BaseApplication.getStr(R.string.virtual_create_screen),
                    2
                ), 2, true,
                virtualCount == mirrorScreenCount
            )
        )

        val maxCount = virtualCount == mirrorScreenCount
        // 本地屏幕数大于1时，第三块虚拟屏的第四个参数为false
        val localScreenCount = RemoteSignalConfig.getInstance().getLocalScreenCount()
        // With more than one local screen, the option for three screens gets false as its fourth
        // argument.
        if (localScreenCount > 1) {
            virtualScreenKeys.add(
                VirtualScreenKey(
                    3, String.format(
                        BaseApplication.getStr(R.string.virtual_create_screen),
                        3
                    ), 3, false, maxCount
                )
            )
        } else {
            virtualScreenKeys.add(
                VirtualScreenKey(
                    3, String.format(
                        BaseApplication.getStr(R.string.virtual_create_screen),
                        3
                    ), 3, true, maxCount
                )
            )
        }
    }

    fun buildPrivacyScreenKeys(currentState: Int) {
        // Rebuilt on every call. currentState 0 marks the off entry and 1 marks the on entry; the
        // forbid entry always gets false, so any other state leaves all three unmarked.
        privacyScreenKeys.clear()
        privacyScreenKeys.add(
            VirtualScreenKey(
                0, BaseApplication.getStr(R.string.privacy_screen_off), 0,
                true, currentState == 0
            )
        )
        privacyScreenKeys.add(
            VirtualScreenKey(
                1, BaseApplication.getStr(R.string.privacy_screen_on), 0,
                true, currentState == 1
            )
        )
        privacyScreenKeys.add(
            VirtualScreenKey(
                2, BaseApplication.getStr(R.string.forbid_physic_screen), 0,
                true, false
            )
        )
    }

    val versionCompareResult: Int
        get() {
            val host = getUpdateHostVersion()
            var localVersion = ""
            var targetVersion = ""
            //本地版本号
            val userCode = UserPref.getUserCode()
            if (userCode != null) {
                localVersion = userCode
            }
            val clientType = UserPref.getControlledCount()
            if (clientType == Session.DevType.Dev_Mac_VALUE) {
                // Each device type reads its own target version; a null value leaves the target
                // empty, which the check below treats as up to date.
                host.getMac()?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Linux_VALUE) {
                host.getLinux()?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Win_VALUE) {
                host.getWindows()?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Ios_VALUE) {
                host.getIos()?.let { targetVersion = it }
            } else if (clientType == Session.DevType.Dev_Android_VALUE) {
                host.getAndroid()?.let { targetVersion = it }
            }
            //1、不低于线上版本返回0，2、不低于4.1.0版本返回2，否则返回1
            return if (localVersion.isEmpty() || targetVersion.isEmpty()) {
                0
            } else if (StringUtil.isVersionAtLeast(localVersion, targetVersion)) {
                0
            } else if (StringUtil.isVersionAtLeast(localVersion, "4.1.0")) {
                2
            } else {
                1
            }
        }

    /**
     * Multi-screen and simultaneous control share the same name string, but their icons below
     * differ. Products not listed get an empty name.
     */
    fun getProductName(productId: Center.ProductID): String {
        return when (productId) {
            // 全球网络增值功能
            Center.ProductID.PROD_GLOABL_NET -> {
                BaseApplication.getInstance().getString(R.string.pluin_global_node)
            }
            Center.ProductID.PROD_CONTROL_ANDROID -> {
                BaseApplication.getInstance().getString(R.string.pluin_android_controlled)
            }
            // 游戏手柄增值功能
            Center.ProductID.PROD_GAME_CONTROL -> {
                BaseApplication.getInstance().getString(R.string.pluin_game_pad)
            }
            // 高性能增值功能
            Center.ProductID.PROD_HIGH_PERF -> {
                BaseApplication.getInstance().getString(R.string.pluin_high_performance)
            }
            // 真彩画质增值功能。
            Center.ProductID.PROD_4_4_4_COLOR -> {
                BaseApplication.getInstance().getString(R.string.pluin_real_color)
            }
            Center.ProductID.PROD_DIGITAL_PANEL -> {
                BaseApplication.getInstance().getString(R.string.pluin_digital_board)
            }
            Center.ProductID.PROD_MULTI_SCREEN -> {
                BaseApplication.getInstance().getString(R.string.pluin_multi_path)
            }
            Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                BaseApplication.getInstance().getString(R.string.pluin_virtual_screen)
            }
            Center.ProductID.PROD_SIMUL_CONTROL -> {
                BaseApplication.getInstance().getString(R.string.pluin_multi_path)
            }
            Center.ProductID.PROD_XP_CONTROL -> {
                BaseApplication.getInstance().getString(R.string.pluin_xp_pad)
            }
            else -> ""
        }
    }

    fun getProductIcon(productId: Center.ProductID): Int {
        return when (productId) {
            Center.ProductID.PROD_GLOABL_NET -> {
                R.drawable.ic_pluin_global_node
            }
            Center.ProductID.PROD_CONTROL_ANDROID -> {
                R.drawable.ic_pluin_android_controlled
            }
            Center.ProductID.PROD_GAME_CONTROL -> {
                R.drawable.ic_pluin_game_pad
            }
            Center.ProductID.PROD_HIGH_PERF -> {
                R.drawable.ic_pluin_high_performance
            }
            Center.ProductID.PROD_4_4_4_COLOR -> {
                R.drawable.ic_pluin_real_color
            }
            Center.ProductID.PROD_DIGITAL_PANEL -> {
                R.drawable.ic_pluin_digital_board
            }
            Center.ProductID.PROD_MULTI_SCREEN -> {
                R.drawable.ic_pluin_multi_screen
            }
            Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                R.drawable.ic_pluin_virtual_screen
            }
            Center.ProductID.PROD_SIMUL_CONTROL -> {
                R.drawable.ic_pluin_multi_path
            }
            Center.ProductID.PROD_XP_CONTROL -> {
                R.drawable.ic_pluin_xp_system
            }
            else -> {
                R.drawable.ic_pluin_high_performance
            }
        }
    }

    // 受控端版本号是否不低于4.6.1
    fun isHostVersionAtLeast461(): Boolean {
        try {
            val version = UserPref.getUserCode()
            val parts = Regex("\\.").split(version, 0).toTypedArray()
            // Splits the version on dots; only a major of 4 or below is checked further, so any
            // major above 4 passes. Example: "4.6.0" fails on the patch check, "4.5.9" fails on
            // the minor, "4.7.0" and "5.0" pass. A version with too few parts or a non-numeric
            // part throws, and the catch turns that into false.
            if (parts[0].toInt() <= 4) {
                if (parts[0].toInt() != 4 || parts[1].toInt() < 6) {
                    return false
                }
                if (parts[1].toInt() == 6 && parts[2].toInt() < 1) {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
