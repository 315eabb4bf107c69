/*
 * Shows and removes a voice call's floating overlay windows, counts call duration and moves
 * conference audio aside during ordinary phone calls. Each show request first asks the top
 * activity for overlay and record-audio permission. The permission callbacks clear pendingType and
 * post the window work to the main thread. There the incoming and outgoing views are attached with
 * WindowManager.LayoutParams, kept in nullable fields, and later hidden, relaid out or removed.
 * Phone-call hooks mute the microphone and turn the speaker off, then on hang-up restore both and
 * reroute audio unless a headset is present. A duration timer refreshes callInfo every second and
 * hands it to each registered callback.
 */
package com.valdeto.desktop.ui_custom_module.processor

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.media_module.ConferenceAdapter
import com.valdeto.desktop.ui_common_module.voip.IVoipStatusCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallDeviceInfo
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallInfo
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallUserInfo
import com.valdeto.desktop.ui_custom_module.base.IBaseUIProcessor
import com.valdeto.desktop.ui_custom_module.listener.MyPhoneStateListener
import com.valdeto.desktop.ui_custom_module.listener.OutCallReceiver
import com.valdeto.desktop.ui_custom_module.view.CallOngoingFloatView
import com.valdeto.desktop.ui_custom_module.view.CallRequestView
import com.valdeto.desktop.ui_custom_module.view.MakeCallView
import com.valdeto.todesk.module_utils.ThreadUtils
import com.valdeto.zulerengine.ToDeskAdapter
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class VoipUIProcessor : IBaseUIProcessor {
    private val tag = "VoipUIProcessor"
    var status = 0
    /**
     * Starts with zero counters and empty user and device strings, the same shape stopCallDuration
     * resets to, so currentCallInfo returns a value before any call even though the type allows
     * null.
     */
    var callInfo: CallInfo? = CallInfo(
        0,
        0,
        CallUserInfo("", ""), CallDeviceInfo("", "")
    )
    /**
     * Every use goes through ?. or a null check, so a null context turns the show, close, layout
     * and listener-registration calls into no-ops.
     */
    var context: Context? = BaseApplication.getInstance()
    private var callRequestView: CallRequestView? =
        null //来电界面
    private var makeCallView: MakeCallView? =
        null
    private var callOngoingFloatView: CallOngoingFloatView? =
        null //通话中浮窗

    /**
     * Handle of the running duration timer; it is null when none has been started or after
     * stopCallDuration, and it is disposed before a new timer replaces it.
     */
    private var callDurationTimer: Disposable? = null
    /**
     * Desired audio state that survives a phone call: speakerOn chooses speaker or receiver in
     * switchVoicePath, and microphoneOn decides the mute state that processHangUpPhoneCall
     * restores.
     */
    var speakerOn = true
    var microphoneOn = true

    companion object {
        /**
         * Milliseconds, used as the timer's first delay and its period, and as the divisor that
         * turns elapsed milliseconds into whole seconds.
         */
        val durationInterval = 1000L
        val typeHangUp = 1
        val typeOutgoing = 2
        val typeIncoming = 3
    }

    /**
     * Starts the activity by class name, so the class is resolved only at runtime; a null context
     * starts nothing, and a name that resolves to no activity makes startActivity throw
     * ActivityNotFoundException.
     */
    fun openVoiceCallActivity() {
        val clsName =
            "com.valdeto.desktop.ui_custom_module.activity.Activity1V1VoiceCall"
        context?.let { it.startActivity(Intent().setClassName(it, clsName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }

    }

    /**
     * Notified through onStatusChanged on every timer tick; because it is a HashSet, a callback
     * added twice is still notified once per tick.
     */
    var callbacks: HashSet<IVoipStatusCallback> = hashSetOf()

    fun currentCallInfo(): CallInfo? = callInfo

    /**
     * Detaches the outgoing-call overlay and clears makeCallView, which lets a later
     * showMakeCallView build a fresh one.
     */
    fun closeMakeCallView() {
        if (makeCallView != null && context != null) {
            ThreadUtils.runOnMainThread {
                val windowManager =
                    (context?.getSystemService(Context.WINDOW_SERVICE)) as? WindowManager

                // Runs on the main thread because window views may only be changed there; the null
                // check is made before posting and again when the block runs, as the view may
                // already be null by then.
                makeCallView?.let { windowManager?.removeView(it) }
                makeCallView = null
            }
        }
    }


    /**
     * Runs for both permission outcomes: it clears pendingType so handlePendingRequest stops
     * acting, then posts the incoming-call view whatever isGranted holds; addCallRequestView's own
     * null check keeps repeated posts from adding a second view.
     */
    private fun resetTypeAndPostRequest(isGranted: Boolean) {
        pendingType = -1
        postShowCallRequestView()
    }

    /**
     * Clears pendingType, then posts the outgoing-call view only when isGranted is true; on false
     * the request ends with no view and nothing here retries it.
     */
    private fun resetTypeAndPostMakeCall(isGranted: Boolean) {
        pendingType = -1
        if (isGranted) postShowMakeCallView()
    }

    /**
     * Window views are added on the main thread, so the work is posted there; a null context posts
     * nothing.
     */
    fun postShowCallRequestView() {
        context?.let {
            ThreadUtils.runOnMainThread {
                addCallRequestView(it)
            }
        }
    }

    fun postUpdateViewsLayout() {
        context?.let {
            ThreadUtils.runOnMainThread {
                updateViewsLayout(it)
            }
        }
    }

    //根据横竖屏动态调整浮窗的位置
    private fun updateViewsLayout(context: Context) {
        // The parameter supplies screen sizes and orientation, while the WindowManager comes from
        // the field; through postUpdateViewsLayout both are the same object.
        val windowManager = (this.context?.getSystemService(Context.WINDOW_SERVICE)) as? WindowManager

        val params = WindowManager.LayoutParams().apply {
            // From Android O (API 26) on, overlay windows need TYPE_APPLICATION_OVERLAY; older
            // versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            // FLAG_NOT_FOCUSABLE leaves key input with the window below, and FLAG_NOT_TOUCH_MODAL
            // passes touches outside the view's bounds to the windows behind it.
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            format = PixelFormat.TRANSPARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // horizontalMargin is a fraction of the screen width, not pixels: at density 3, 12dp
            // is 36px, and on a 1080px-wide screen that gives 36/1080, about 0.033.
            horizontalMargin = ScreenUtil.dp2px(context, 12f).toFloat() / context.resources.displayMetrics.widthPixels
            // Offset from the top edge: 50dp in landscape and 16dp in portrait, converted to
            // pixels and truncated to Int.
            y = ScreenUtil.dp2px(context, if (ScreenUtil.isLandscape(context)) 50f else 16f).toInt()
            // Landscape pins the view to the top-left, while portrait centres it at the top; the
            // add methods always use START|TOP, so a portrait view is only centred once this
            // method runs.
            gravity =
                if (ScreenUtil.isLandscape(context)) Gravity.START or Gravity.TOP else Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }

        // updateViewLayout throws IllegalArgumentException for a view not attached to this
        // WindowManager, so only attached views are updated; each view's own width method then
        // runs with the new params in place.
        makeCallView?.let {
            if (it.isAttachedToWindow) {
                windowManager?.updateViewLayout(it, params)
                it.updateLayoutWidth()
            }
        }
        callRequestView?.let {
            if (it.isAttachedToWindow) {
                windowManager?.updateViewLayout(it, params)
                it.adjustLayoutWidth()
            }
        }
    }

    /**
     * The early return means only the first of several posted calls creates and attaches a
     * CallRequestView.
     */
    private fun addCallRequestView(context: Context) {
        if (callRequestView != null) return
        val windowManager = (this.context?.getSystemService(Context.WINDOW_SERVICE)) as? WindowManager

        val params = WindowManager.LayoutParams().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }

            // This view uses RGBA_8888, while the other two layouts in this class use TRANSPARENT.
            format = PixelFormat.RGBA_8888
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            horizontalMargin = ScreenUtil.dp2px(context, 12f).toFloat() / context.resources.displayMetrics.widthPixels
            y = ScreenUtil.dp2px(context, if (ScreenUtil.isLandscape(context)) 50f else 16f).toInt()
            LogX.infoWithTag(tag, "showReceiveCallRequestView flags=${flags}, y==${y}")
            gravity = Gravity.START or Gravity.TOP
        }
        // The field is assigned before addView is tried, and an exception from addView is logged
        // by the catch below instead of escaping the posted block.
        callRequestView = CallRequestView(context)
        try {
            windowManager?.addView(callRequestView, params)
            LogX.infoWithTag(tag, "showReceiveCallRequestView windowManager?.addView")
        } catch (e: Exception) {
            LogX.errorWithTag(tag, "addCallRequestView, e:${e}")
        }
    }

    fun postShowMakeCallView() {
        context?.let {
            ThreadUtils.runOnMainThread {
                addMakeCallView(it)
            }
        }
    }

    /**
     * Nothing here checks for an existing view; showMakeCallView makes that check before it asks
     * for permissions.
     */
    private fun addMakeCallView(context: Context) {
        val windowManager = (this.context?.getSystemService(Context.WINDOW_SERVICE)) as? WindowManager

        val params = WindowManager.LayoutParams().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            format = PixelFormat.TRANSPARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            horizontalMargin = ScreenUtil.dp2px(context, 12f).toFloat() / context.resources.displayMetrics.widthPixels
            y = ScreenUtil.dp2px(context, if (ScreenUtil.isLandscape(context)) 50f else 16f).toInt()
            gravity = Gravity.START or Gravity.TOP
        }

        makeCallView = MakeCallView(context)
        windowManager?.addView(makeCallView, params)
        LogX.infoWithTag(tag, "showMakeCallQuestView windowManager?.addView")
    }

    private fun removeCallRequestView() {
        val windowManager =
            (context?.getSystemService(Context.WINDOW_SERVICE)) as? WindowManager
        // removeView runs on the main thread; a view that was never attached makes it throw,
        // which is logged, and callRequestView is cleared right after.
        try {
            windowManager?.removeView(callRequestView)
        } catch (e: Exception) {
            LogX.errorWithTag(tag, "removeCallRequestView, e:${e}")
        }
        callRequestView = null
    }

    /**
     * GONE hides the view and frees its space while it stays attached, so showing it again needs
     * no new window and no new permission request.
     */
    private fun setMakeCallVisible(bShow: Boolean) {
        makeCallView?.visibility = if (bShow) View.VISIBLE else View.GONE
    }

    private fun setCallRequestVisible(bShow: Boolean) {
        callRequestView?.visibility = if (bShow) View.VISIBLE else View.GONE
    }

    /**
     * pendingType is set to one of these markers by showMakeCallView or showCallRequestView before
     * asking for permissions, and either permission callback resets it to -1, so -1 means no
     * request is waiting.
     */
    private val makeCallType = 1
    private val receiveType = 0
    private var pendingType = -1

    /**
     * Returns at once when no request is waiting or when the overlay permission is known to be
     * missing.
     */
    fun handlePendingRequest(callType: Int) {
        if (pendingType == -1) return
        // XXPermissions.isGranted is taken as the overlay permission check; only an explicit false aborts.
        if (context?.let {
                XXPermissions.isGranted(
                    it,
                    Permission.SYSTEM_ALERT_WINDOW
                )
            } == false) {
            return
        }
        // Only a waiting incoming-call request is retried, and only when callType is 1; for
        // example, pendingType 0 with callType 1 calls showCallRequestView, which asks for
        // permissions again unless callRequestView already exists.
        if (pendingType == receiveType && callType == makeCallType) {
            showCallRequestView()

        }
    }

    /**
     * With an existing view or no top activity, nothing happens and pendingType keeps its value;
     * otherwise the view is shown from the permission callback.
     */
    fun showMakeCallView() {
        if (makeCallView == null) {
            LogX.infoWithTag(tag, "showMakeCallQuestView context=${context}")

            val topActivity = BaseActivity.getTopActivity()
            if (topActivity != null) {
                pendingType = makeCallType
                //权限请求成功后展示去电界面
                PermissionUtil.requestPermissions(
                    topActivity,
                    arrayOf(
                        Permission.SYSTEM_ALERT_WINDOW,
                        Permission.RECORD_AUDIO
                    ), "", "", object : PermissionUtil.IOnGetPermissions {
                    // onGranted passes isAll, so this path shows the view only when both
                    // permissions were granted.
                    override fun onGranted(isAll: Boolean) = resetTypeAndPostMakeCall(isAll)

                    // On denial the view still shows if the overlay permission alone is granted,
                    // for example with the microphone refused; without the overlay permission,
                    // nothing is posted.
                    override fun onDenied() = resetTypeAndPostMakeCall(
                        XXPermissions.isGranted(topActivity, Permission.SYSTEM_ALERT_WINDOW)
                    )
                })
            }
        }
    }

    /**
     * Uses the same permission request as showMakeCallView, but both outcomes post the
     * incoming-call view; the log line runs even when the view already exists.
     */
    fun showCallRequestView() {
        LogX.infoWithTag(
            tag,
            "showReceiveCallRequestView context=${context}"
        )
        if (callRequestView == null) {
            val topActivity = BaseActivity.getTopActivity()
            if (topActivity != null) {
                pendingType = receiveType
                //权限请求成功后展示来电界面
                PermissionUtil.requestPermissions(
                    topActivity,
                    arrayOf(
                        Permission.SYSTEM_ALERT_WINDOW,
                        Permission.RECORD_AUDIO
                    ), "", "", object : PermissionUtil.IOnGetPermissions {
                    override fun onGranted(isAll: Boolean) = resetTypeAndPostRequest(true)

                    override fun onDenied() = resetTypeAndPostRequest(false)
                })
            }
        }
    }

    /**
     * Removal is posted only while a view exists and context is set; removeCallRequestView then
     * clears the field.
     */
    fun closeCallRequestView() {
        LogX.infoWithTag(
            tag,
            "closeReceiveCallQuestView context=${context},receiveCallRequestView=${callRequestView}"
        )
        if (callRequestView != null && context != null) {
            ThreadUtils.runOnMainThread {
                removeCallRequestView()
            }
        }
    }

    /**
     * Shows or hides the outgoing-call view without detaching it; nothing is posted while no view
     * exists.
     */
    fun displayMakeCallView(bShow: Boolean) {
        LogX.infoWithTag(
            tag,
            "displayMakeCallRequestView context=${context},bShow=${bShow},makeCallRequestView=${makeCallView}"
        )
        if (makeCallView != null && context != null) {
            ThreadUtils.runOnMainThread { setMakeCallVisible(bShow) }
        }
    }

    fun displayCallRequestView(bShow: Boolean) {
        LogX.infoWithTag(
            tag,
            "displayCallRequestView context=${context},bShow=${bShow},callOngoingFloatView=${callRequestView}"
        )
        if (callRequestView != null && context != null) {
            ThreadUtils.runOnMainThread { setCallRequestVisible(bShow) }
        }
    }

    /**
     * Asks nothing while a float view is already held or no activity is on top.
     */
    fun showCallOngoingFloatView() {
        LogX.infoWithTag(
            tag,
            "showCallOngoingFloatView context=${context},callOngoingFloatView=${callOngoingFloatView}"
        )
        if (callOngoingFloatView == null) {
            val topActivity = BaseActivity.getTopActivity()
            if (topActivity != null) {
                //权限请求结果无需处理
                PermissionUtil.requestPermissions(
                    topActivity,
                    arrayOf(
                        Permission.SYSTEM_ALERT_WINDOW,
                        Permission.RECORD_AUDIO
                    ), "", "", object : PermissionUtil.IOnGetPermissions {
                        override fun onGranted(isAll: Boolean) {}

                        override fun onDenied() {}
                    }
                )
            }
        }
    }

    /**
     * Removal is posted to the main thread only while a float view is held.
     */
    fun closeCallOngoingFloatView() {
        LogX.infoWithTag(
            tag,
            "closeCallOngoingFloatView context=${context},callOngoingFloatView=${callOngoingFloatView}"
        )
        if (callOngoingFloatView != null && context != null) {
            ThreadUtils.runOnMainThread {
                removeCallOngoingFloatView()
            }
        }
    }

    /**
     * Detaches the float view and clears the field, so showCallOngoingFloatView's null check
     * passes again.
     */
    private fun removeCallOngoingFloatView() {
        val windowManager =
            (context?.getSystemService(Context.WINDOW_SERVICE)) as? WindowManager

        windowManager?.removeView(callOngoingFloatView)
        callOngoingFloatView = null
    }

    fun displayCallOngoingFloatView(bShow: Boolean) {
        LogX.infoWithTag(
            tag,
            "displayCallOngoingFloatView context=${context},bShow=${bShow},callOngoingFloatView=${callOngoingFloatView}"
        )
        if (callOngoingFloatView != null && context != null) {
            ThreadUtils.runOnMainThread { }
        }
    }

    /**
     * These are declared above init because Kotlin runs property initializers and init blocks in
     * source order; below it, init would register references that are still null.
     */
    var outCallReceiver = OutCallReceiver()
    val phoneStateListener: MyPhoneStateListener =
        MyPhoneStateListener()

    /**
     * Both listeners live as long as the processor: outgoing calls and call-state changes take the
     * conference audio out of the phone call's way. Without the phone-state permission only the
     * outgoing-call receiver works.
     */
    init {
        context?.registerReceiver(outCallReceiver, IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL))
        try {
            (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: SecurityException) {
            LogX.errorWithTag(tag, "listen call state, e:$e")
        }
    }
    /**
     * Declared below init, so it is set after the listeners are registered; context is already
     * assigned by then.
     */
    private var audioManager: AudioManager? =
        context?.getSystemService((Context.AUDIO_SERVICE)) as AudioManager?

    fun processOutgoingPhoneCall() {
        // Turns the speakerphone off and mutes the conference microphone for an outgoing phone
        // call; speakerOn and microphoneOn stay unchanged so that hang-up can restore them.
        LogX.infoWithTag(tag, "processOutgoingPhoneCall callStatus=${callInfo?.callStatus}")
        ConferenceAdapter.setSpeakerphone(false)
        ConferenceAdapter.setMicMute(true)
    }

    fun processIncomingPhoneCall() {
        // Reaches the same end state as the outgoing case, muted with the speaker off; only the
        // order of the two calls differs.
        LogX.infoWithTag(tag, "processIncomingPhoneCall callStatus=${callInfo?.callStatus}")
        ConferenceAdapter.setMicMute(true)
        ConferenceAdapter.setSpeakerphone(false)
    }

    fun processHangUpPhoneCall() {
        // Restores conference audio after the phone call: the speaker is switched on, mic mute
        // follows microphoneOn (true gives setMicMute(false)), and switchVoicePath then settles
        // the final route.
        LogX.infoWithTag(
            tag,
            "processHangUpPhoneCall callStatus=${callInfo?.callStatus},isMicroPhoneOn=${microphoneOn}"
        )
        ConferenceAdapter
            .setSpeakerphone(true)//通话结束后强制使用扬声器
        ConferenceAdapter.setMicMute(!microphoneOn)
        switchVoicePath()
    }

    fun switchVoicePath() {
        // Runs on the IO dispatcher in GlobalScope, so no screen's lifecycle cancels it; headset
        // state is read only after the one-second delay.
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000)
            val blueToothHeadSetConnected = //检测是否蓝牙连接
                ToDeskAdapter.getInstance().isBlueToothHeadSetConnected
            val blueToothHeadSetOn = //检测是否蓝牙耳机开启
                ToDeskAdapter.getInstance().isBlueToothHeadSetOn
            val wiredHeadSetOn = //检测是否有线耳机开启
                ToDeskAdapter.getInstance().isWiredHeadSetOn
            LogX.infoWithTag(
                "BluetoothMonitorReceiver",
                "语音通话 switchVoicePath=$speakerOn" + ",blueToothHeadSetConnected=${blueToothHeadSetConnected}" + ",blueToothHeadSetOn=${blueToothHeadSetOn}" + ",wiredHeadSetOn=${wiredHeadSetOn}"
            )
            // A connected Bluetooth headset or a wired headset leaves routing as it is, and
            // blueToothHeadSetOn is only logged. Otherwise speakerOn true routes to the speaker
            // and false to the receiver.
            if (blueToothHeadSetConnected || wiredHeadSetOn) { //如果蓝牙、有线连接 则不切换

            } else {
                if (speakerOn) {
                    ToDeskAdapter.getInstance().switchToSpeaker()
                    LogX.infoWithTag("BluetoothMonitorReceiver", "switchVoicePath 切换到扬声器")
                } else {
                    ToDeskAdapter.getInstance().switchToReceiver()
                    LogX.infoWithTag("BluetoothMonitorReceiver", "switchVoicePath 切换到听筒")
                }
            }
        }
    }

    fun startCallDuration() {
        // Any running timer is disposed first, so calling this twice never leaves two timers
        // firing. callInfo is kept, so the caller's earlier call details stay while counting runs.
        callDurationTimer?.dispose()
        val start = System.currentTimeMillis()
        callInfo?.callDuration = 0

        callDurationTimer = AppExecutor.runScheduleBg(
            durationInterval,
            durationInterval,
            { true },
            {
                // Elapsed time is taken from the clock at each tick instead of counting ticks, so
                // a late tick still reports the right value: 3,500 ms after start gives 3500/1000
                // = 3 seconds, with the fraction dropped.
                callInfo?.callDuration = (System.currentTimeMillis() - start) / durationInterval
                // Callbacks run on the main thread and receive the current callInfo reference, so
                // they see its fields change from tick to tick.
                ThreadUtils.runOnMainThread {
                    for (cb in callbacks) {
                        LogX.infoWithTag(
                            tag,
                            "CallDuration callbackSet=${callbacks.size},cb=${cb}, callInfo?.callDuration=${callInfo?.callDuration}"
                        )
                        cb.onStatusChanged(callInfo)
                    }
                }

            },
            { stopCallDuration() }
        )
    }

    fun stopCallDuration() {
        // With no timer running, the ?. skips disposal and only the reset below takes effect.
        callDurationTimer?.dispose()
        callDurationTimer = null
        // callInfo is reset on every stop, including the one from the timer's completion
        // callback, so anything reading currentCallInfo afterwards sees zeros and empty strings.
        callInfo = CallInfo(0, 0, CallUserInfo("", ""), CallDeviceInfo("", ""))
    }

}
