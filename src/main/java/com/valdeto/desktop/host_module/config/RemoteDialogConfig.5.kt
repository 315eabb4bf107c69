package com.valdeto.desktop.host_module.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.PopupWindow
import center.Center
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.mmkv.CustomizeProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.model.DeskMode
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MyStringUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.model.CustomizeKey
import com.valdeto.desktop.host_module.req.ReqImageQuality
import com.valdeto.desktop.host_module.req.ReqPrivacyScreen
import com.valdeto.desktop.host_module.req.ReqRateRefresh
import com.valdeto.desktop.host_module.req.ReqVirtualScreen
import com.valdeto.desktop.host_module.utils.MobileFuncPop
import com.valdeto.desktop.host_module.utils.QualitySelectHelper
import com.valdeto.desktop.host_module.utils.RemoteLinkPopWindow
import com.valdeto.desktop.host_module.view.ResidentToastTopWindow
import com.valdeto.desktop.host_module.view.UpgradeControlled461Dialog
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlin.jvm.Volatile
import belvitec.android.todesk.proto.Session

/**
 * 设置弹窗中的帧率、画质、虚拟屏、切屏等设置
 *
 */
class RemoteDialogConfig private constructor() :
    BaseConfig<BaseConfigCallback?, BaseStateCallback.IScreenRecordStateCallBack?>(),
    IBus.OnBusEventListener,
    MobileFuncPop.IOnMobileFunc {
    private val TAG: String = "Dialog" + this.javaClass.simpleName

    private var activity: Activity? = null

    private var exitDialog: Dialog? = null

    private var startRemoteDialog: Dialog? = null

    private var encryptFailedDialog: Dialog? = null

    private var exitAccessDialog: Dialog? = null

    private var tipDialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var warnDialog: Dialog? = null

    private var upgradeControlledDialog: UpgradeControlled461Dialog? = null

    private var modeSwitchDialog: Dialog? = null

    private var privilegeLoadingShown = false
    private var privacyLoadingShown = false

    private var virtualScreenShown = false
    private var screenSwitchShown = false
    private var patternSwitchShown = false
    private var mobileFuncAnchor: View? = null

    private var remoteLinkPop: RemoteLinkPopWindow? = null

    private var noticeBarShown = false

    private var inputBlockShown = false

    private var privacyScreenState = 0
    private var deskModes: List<DeskMode>? = null

    private var showQualityGuide = false

    private var manualIpConnect = false

    private var virtualScreenMode = 0

    private var mobileFuncPop: MobileFuncPop? = null

    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    private val screens: MutableList<Session.Screen> = ArrayList()

    private var mListener: BaseConfigCallback? = null
    private var accessibilityService: IAccessibilityService? = null

    private var settingPopup: PopupWindow? = null
    private var qualityPopup: PopupWindow? = null
    private var ratePopup: PopupWindow? = null
    private var screenPopup: PopupWindow? = null
    private var modePopup: PopupWindow? = null

    private var overseaDisconnectTimer: CountDownTimer? = null
    private var overseaDisconnectDialog: OverseaDisconnectCountdownDialog? = null

    private var remoteStarted = false
    private var showPrivacyGuide = false
    private var showBlackScreenGuide = false
    private var showScreenOffInputGuide = false
    private var showLowPowerGuide = false
    private var showFeaturePhoneGuide = false
    private var showChannelPriorityGuide = false

    var handler: Handler? = null
        private set

    @Volatile
    private var virtualScreenState: Int = 0

    private var deskModeIndex = 0

    private var uiResendState = 0

    private var imageQuality = 0

    private var rateRefresh = 0

    private var screenIndex = 0

    private var noticeBarState = 0

    private var functionId: Center.FunctionID = Center.FunctionID.FUNC_DEFAULT

    /**
     * 安全连接，统计2s数据
     */
    private var secureConnectTimer: CountDownTimer? = null

    /**
     * 高画质模式下是否首次提示
     */
    private var showQualityNotice = false

    /**
     * 帧率是否需要提示
     */
    private var showRateNotice = false

    companion object {
        /**
         * There is one shared instance, created lazily. The private constructor stops any other
         * instance from being made.
         */
        val instance: RemoteDialogConfig by lazy { RemoteDialogConfig() }
    }

    fun startRate60Hz() {
        // The notice is shown only once per reset. resetConfig clears showRateNotice.
        if (showRateNotice) {
            showRateNotice = false
            activity?.let {
                val format = it.getString(R.string.remote_switch_notice)
                val text = String.format(
                    format,
                    " " + it.getString(R.string.remote_high_performance_hz_60)
                )
                ToastUtil.show(text)
            }
        }
        // The value 2 is kept in the field, persisted under KEY_USER_RATE_REFRESH, sent to the
        // peer and then announced with result 301. All four must agree.
        rateRefresh = 2
        RemoteDataFound.putData("remote", RemoteProcessor.KEY_USER_RATE_REFRESH, 2)
        LogX.infoWithTag(
            "cstest",
            "BUS_REMOTE_START_60HZ 调整60hz =" + RemoteDataFound.getData("remote", RemoteProcessor.KEY_USER_RATE_REFRESH)
        )
        ProtoHelper.getInstance().send(ReqRateRefresh(2), null)
        val bundle = Bundle()
        bundle.putInt("rate_refresh_result", 301)
        BusProvider.getBus().post("rate_refresh_result", bundle)
    }

    fun closeAccessibilityControl() {
        accessibilityService?.setControlEnable(activity, false)
    }

    fun showMobileFuncPopMenu(view: View?, isRight: Boolean, type: Int) {
        if (view == null) {
            return
        }
        // The popup is built once, using the first view's context and height. Later calls reuse
        // it, even when a different anchor is passed.
        if (mobileFuncPop == null) {
            mobileFuncPop = MobileFuncPop(view.context)
            mobileFuncPop?.S(true)
            mobileFuncPop?.e0(view.height)
        }
        // 5：靠右显示，3：靠左显示
        if (isRight) {
            mobileFuncPop?.setPopupGravity(5)
            mobileFuncPop?.setOffsetX(ScreenUtil.dp2px(activity, 10f))
        } else {
            mobileFuncPop?.setPopupGravity(3)
            mobileFuncPop?.setOffsetX(-ScreenUtil.dp2px(activity, 10f))
        }
        mobileFuncPop?.showPopupWindow(view)
        mobileFuncPop?.setOnMobileFuncListener(this)
        // Only types 6, 7 and 8 mark a selected mode. Any other type shows the popup with no
        // selection.
        if (type == 6 || type == 7 || type == 8) {
            mobileFuncPop?.setSelectedMode(type)
        }
    }

    fun startPrivacyScreen() {
        ProtoHelper.getInstance().sendImmediately(
            ReqPrivacyScreen(2, UserPref.getPrivacyScreenTip(), UserPref.getPrivacyScreenBackground()),
            null
        )
        // Privacy screen starts the virtual screen only when it is not already on. The state is
        // set to 1 right after sending, so repeated calls send ReqVirtualScreen(1) just once. The
        // field is volatile because it may be read from other threads.
        if (virtualScreenState == 0) {
            ProtoHelper.getInstance().sendImmediately(ReqVirtualScreen(1), null)
            virtualScreenState = 1
        }
    }

    fun showUpgradeControlledDialog(type: Int) {
        activity?.let {
            var dismissed = false
            // Any earlier dialog is dismissed, released and cleared before the type is checked. At
            // most one UpgradeControlled461Dialog exists at a time, and the old one is never left
            // alive.
            upgradeControlledDialog?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                    dismissed = true
                }
                dialog.release()
                upgradeControlledDialog = null
            }
            // Type 3 never opens a new dialog. Type 1 opens one only when an already visible
            // dialog was just dismissed, so it acts as a refresh and never as a first show. Every
            // other type always rebuilds the dialog. When no dialog is opened, the screen is reset
            // instead.
            if (type != 3 && (type != 1 || dismissed)) {
                val dialog = UpgradeControlled461Dialog(it)
                upgradeControlledDialog = dialog
                dialog.show()
            } else {
                ScreenUtil.resetScreen(it)
            }
        }
    }

    /**
     * 展示境外自断建联倒计时弹框
     */
    fun showOverseaDisconnectDialog() {
        LogX.infoWithTag(
            TAG,
            "OverseaDisconnectCountdownTAG, overSeaDisconnectCountdown = " + GlobalStat.getOverseaDisconnectCountdown()
        )

        // A countdown of zero or less skips the timer entirely. A value of 30, for example, gives
        // a 30000 ms timer that ticks once per second.
        if (GlobalStat.getOverseaDisconnectCountdown() > 0) {
            val millisInFuture = GlobalStat.getOverseaDisconnectCountdown() * 1000L
            // The new timer replaces the field without cancelling any timer already running.
            // Calling this twice leaves two countdowns active.
            overseaDisconnectTimer = object : CountDownTimer(millisInFuture, 1000L) {

                override fun onTick(millisUntilFinished: Long) {
                    LogX.infoWithTag(
                        TAG,
                        "OverseaDisconnectCountdownTAG, 境外自断倒计时： " + millisUntilFinished / 1000
                    )
                }

                // On finish, status 4008 is first reported to the listener, and then the countdown
                // dialog is shown. Both steps need a live activity. With no activity, nothing is
                // reported.
                override fun onFinish() {
                    activity?.let {
                        mListener?.let { listener ->
                            val builder = DialogResEvent.Builder()
                            builder.setResStatus(4008)
                            listener.onConfigListener(builder.build())
                        }
                        //倒计时弹框
                        overseaDisconnectDialog = OverseaDisconnectCountdownDialog(it).apply {
                            setSecondaryCallback { overseaDisconnectDialog?.dismiss() }
                            setPrimaryCallback { }
                            show()
                        }
                    }
                }
            }
            overseaDisconnectTimer?.start()
        }
    }

    fun startOriginalQuality() {
        // In auto mode, the stored quality is 4 and the bus result is 404. Otherwise the stored
        // quality is 3 and the result is 403. Either branch turns auto mode off afterwards.
        if (QualitySelectHelper.isAutoMode()) {
            activity?.let {
                val format = it.getString(R.string.remote_switch_notice)
                val text = String.format(
                    format,
                    it.getString(R.string.remote_high_performance_mode_auto_notice)
                )
                ToastUtil.show(text)
            }
            imageQuality = 4
            ProtoHelper.getInstance().send(ReqImageQuality(4, 3), null)
            RemoteDataFound.putData("remote", RemoteProcessor.KEY_USER_IMAGE_QUALITY, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 404)
            BusProvider.getBus().post("image_quality_result", bundle)
        } else {
            // The switch notice toasts at most once, because the flag is cleared on first use.
            // resetConfig sets it false again.
            if (showQualityNotice) {
                showQualityNotice = false
                activity?.let {
                    val format = it.getString(R.string.remote_switch_notice)
                    val text = String.format(
                        format,
                        it.getString(R.string.remote_high_performance_mode_original_painting_notice)
                    )
                    ToastUtil.show(text)
                }
            }
            ProtoHelper.getInstance().send(ReqImageQuality(5, 12, 4), null)
            imageQuality = 3
            RemoteDataFound.putData("remote", RemoteProcessor.KEY_USER_IMAGE_QUALITY, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 403)
            BusProvider.getBus().post("image_quality_result", bundle)
        }
        QualitySelectHelper.setAutoMode(false)
    }

    fun getCustomizeKeys(): List<CustomizeKey> {
        val customKey1 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_1, "")
        val customKey2 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_2, "")
        val customKey3 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_3, "")
        val customKey4 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_4, "")
        val customKey5 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_5, "")
        val customKey6 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_6, "")
        val customKey7 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_7, "")
        val customKey8 = MmkvManager.getProcessor("customize").getString(CustomizeProcessor.KEY_CUSTOMIZE_8, "")
        // Slots 1 through 8 always give exactly eight entries, in order. An unset slot reads as an
        // empty string.
        val list: MutableList<CustomizeKey> = ArrayList()
        list.add(CustomizeKey(customKey1, MyStringUtil.parseKeyName(customKey1)))
        list.add(CustomizeKey(customKey2, MyStringUtil.parseKeyName(customKey2)))
        list.add(CustomizeKey(customKey3, MyStringUtil.parseKeyName(customKey3)))
        list.add(CustomizeKey(customKey4, MyStringUtil.parseKeyName(customKey4)))
        list.add(CustomizeKey(customKey5, MyStringUtil.parseKeyName(customKey5)))
        list.add(CustomizeKey(customKey6, MyStringUtil.parseKeyName(customKey6)))
        list.add(CustomizeKey(customKey7, MyStringUtil.parseKeyName(customKey7)))
        list.add(CustomizeKey(customKey8, MyStringUtil.parseKeyName(customKey8)))
        return list
    }

    fun showRemoteLinkPop(view: View?) {
        // 已经显示且处于锁定状态时不再重复弹出
        if (remoteLinkPop?.isShowing == true) {
            if (remoteLinkPop?.isLocked() == true) {
                return
            }
        }
        view?.post { showRemoteLinkPopWindow(view) }
    }

    fun startUltraClearQuality() {
        // This follows the same auto/manual split as startOriginalQuality. Auto mode stores 4 and
        // posts 404. Manual mode stores 2 and posts 402.
        if (QualitySelectHelper.isAutoMode()) {
            activity?.let {
                val format = it.getString(R.string.remote_switch_notice)
                val text = String.format(
                    format,
                    it.getString(R.string.remote_high_performance_mode_auto_notice)
                )
                ToastUtil.show(text)
            }
            imageQuality = 4
            ProtoHelper.getInstance().send(ReqImageQuality(2, 2), null)
            RemoteDataFound.putData("remote", RemoteProcessor.KEY_USER_IMAGE_QUALITY, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 404)
            BusProvider.getBus().post("image_quality_result", bundle)
        } else {
            if (showQualityNotice) {
                showQualityNotice = false
                activity?.let {
                    val format = it.getString(R.string.remote_switch_notice)
                    val text = String.format(
                        format,
                        it.getString(R.string.remote_high_performance_mode_ultraclear_notice)
                    )
                    ToastUtil.show(text)
                }
            }
            ProtoHelper.getInstance().send(ReqImageQuality(12, 35, 2), null)
            imageQuality = 2
            RemoteDataFound.putData("remote", RemoteProcessor.KEY_USER_IMAGE_QUALITY, imageQuality)
            val bundle = Bundle()
            bundle.putInt("image_quality_result", 402)
            BusProvider.getBus().post("image_quality_result", bundle)
        }
        QualitySelectHelper.setAutoMode(false)
    }

    /**
     * This returns the per-session state to its defaults. rateRefresh starts at 1, not 0, and
     * deskModes becomes an empty list rather than null.
     */
    fun resetConfig() {
        remoteStarted = false
        privilegeLoadingShown = false
        privacyLoadingShown = false
        virtualScreenShown = false
        screenSwitchShown = false
        patternSwitchShown = false
        uiResendState = 0
        imageQuality = 0
        rateRefresh = 1
        noticeBarShown = false
        inputBlockShown = false
        privacyScreenState = 0
        screenIndex = 0
        deskModes = ArrayList<DeskMode>()
        deskModeIndex = 0
        showQualityGuide = false
        setCurrentPattern(0)
        showPrivacyGuide = false
        showBlackScreenGuide = false
        showScreenOffInputGuide = false
        showLowPowerGuide = false
        showFeaturePhoneGuide = false
        showChannelPriorityGuide = false
        val mainLooper = Looper.getMainLooper()
        // Each reset creates a new main-looper handler. Messages posted to the old handler are
        // still delivered to it.
        handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val what = msg.what
                // On pattern-switch timeout, the switching flag is cleared, the resident toast is
                // closed and a failure is shown. msgPatternSwitch instead sends the switch, with
                // arg1 as the target.
                if (what == msgPatternSwitchTimeout) {
                    LogX.debugWithTag(
                        "checkPatternInfo",
                        "toPatternSwitchState: " + toPatternSwitchState + ",  switch pattern is timeout ..."
                    )
                    isPatternSwitching = false
                    activity?.runOnUiThread {
                        ResidentToastTopWindow.getInstanceLazy().dismiss()
                        ToastUtil.showRes(R.string.remote_pattern_switch_failed)
                    }
                } else if (what == msgPatternSwitch) {
                    sendPatternSwitch(2, msg.arg1)
                }
            }
        }
        noticeBarState = 0
        manualIpConnect = false
        virtualScreenMode = 0
        // The secure-connect timer is only created here. When it finishes after 2 s, it reports
        // status 4000 with needClose to the listener.
        secureConnectTimer = object : CountDownTimer(2000L, 1000L) {
            override fun onFinish() {
                LogX.infoWithTag(
                    TAG,
                    "SecureConnectTag, 2秒倒计时到了, isCloseEventResponse = " +
                            RemoteSignalConfig.instance.isCloseEventResponse() + "  mListener = " + mListener
                )
                mListener?.let {
                    val builder = DialogResEvent.Builder()
                    builder.setResStatus(4000)
                    builder.setNeedClose(true)
                    it.onConfigListener(builder.build())
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                LogX.infoWithTag(
                    TAG,
                    "SecureConnectTag, 关闭Remote倒计时：" + millisUntilFinished / 1000 + " s"
                )
            }
        }
        showQualityNotice = false
        showRateNotice = false
        functionId = Center.FunctionID.FUNC_DEFAULT
    }

    fun startVirtualScreen(num: String) {
        LogX.infoWithTag(TAG, "pluginCheck, BUS_REMOTE_START_VIRTUAL_SCREEN num=" + num)
        // num must be an integer string, or toInt throws a NumberFormatException before anything
        // is sent.
        ProtoHelper.getInstance().sendImmediately(ReqVirtualScreen(num.toInt()), null)
        // This compares a constant with the client type. Request 4042 is sent only when
        // Client_ToDeskIn's type equals 3.
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            val config = instance
            val builder = DialogReqEvent.Builder()
            builder.setReqStatus(4042)
            builder.setReqMode(2)
            builder.setFuncType(34)
            config.onReq(builder.build())
        }
    }

    fun initKeyboardListener() {
        KeyboardUtil.observeKeyboard(activity) { isShow, height -> onKeyboardChanged(isShow, height) }
    }
}
