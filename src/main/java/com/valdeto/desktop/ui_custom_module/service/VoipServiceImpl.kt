/*
 * Turns call signalling codes into call UI and audio changes: onUserResponse moves each code onto
 * the main thread, then opens or closes the call views, starts or stops the timer, switches audio,
 * pushes a state to controlledProcessor and notifies listeners. The CallInfo and
 * controlledProcessor get 0 when a call fails or ends, 1 when a request arrives and 2 once
 * connected. The service's own callStatus field is changed only by placeCall and setCallStatus,
 * and it gates cancelCall, endCall, checkOverlayPermission and timeCallBack. Every UI step goes
 * through InnerProcessorManager's voipProcessor with safe calls, so with no processor those steps
 * are skipped.
 */
package com.valdeto.desktop.ui_custom_module.service

import android.Manifest
import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Constant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.media_module.ConferenceAdapter
import com.valdeto.desktop.ui_common_module.voip.IVoipStatusCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallInfo
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_custom_module.activity.Activity1V1VoiceCall
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor
import com.valdeto.desktop.ui_kit.IServiceCallStatusCallBack
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil

@Route(path = "/ui_custom_module/service/voip")
class VoipServiceImpl : IVoipService {

    /**
     * Log tag used only by onUserResponse; the other logs pass their own literal tags.
     */
    private val TAG = "VoipServiceImpl"

    /** Made when first looked up (the controlled side's float view does): from then on calls to this device reach it. */
    override fun init(context: Context?) {
        ConferenceAdapter.listenForCalls()
    }

    /**
     * Compared with 0 and 2 elsewhere in this class and set to 1 by placeCall.
     */
    private var callStatus = 0
    /**
     * Listeners that onUserResponse notifies; being a HashSet, adding the same object twice keeps
     * one entry, and notification order is not fixed.
     */
    private var callbacks = HashSet<IServiceCallStatusCallBack>()

    override fun onUserResponse(devicesId: String?, status: Int) {
        // Work is posted with runInMain because it touches views. The when matches the raw Int
        // against VoiceStatus ordinals, so reordering that enum changes which code reaches which
        // branch; if Constant.fileMsgWhat equals one of those ordinals, the earlier branch wins,
        // and unmatched codes are ignored.
        runInMain {
            LogX.infoWithTag(TAG, "onNotifyUserResponse devicesId=$devicesId,status=$status")
            when (status) {
                // A parse error only informs listeners; views and audio stay as they are.
                ConferenceAdapter.VoiceStatus.PARSE_ERROR.ordinal -> {
                    callbacks.forEach {
                        it.onStatusChanged(devicesId, status)
                    }
                }

                // Incoming request: the current CallInfo gets the sender's id and status 1, is
                // stored back on the processor, and the request view is shown.
                ConferenceAdapter.VoiceStatus.RECEIVED_0X55.ordinal -> {
                    val callInfo =
                        InnerProcessorManager.getInstance().voipProcessor?.currentCallInfo()
                    callInfo?.callDeviceInfo?.deviceId = devicesId
                    callInfo?.callStatus = 1
                    InnerProcessorManager.getInstance().voipProcessor?.callInfo = callInfo
                    InnerProcessorManager.getInstance().voipProcessor?.showCallRequestView()
                    InnerProcessorManager.getInstance().controlledProcessor
                        ?.updateCallStatus(1)
                }

                // Failures close all three call views and stop the timer, but unlike the end
                // branch below they leave microphone, speaker and audio state alone and post no
                // headset event.
                ConferenceAdapter.VoiceStatus.PERMISSION_DENIED.ordinal,
                ConferenceAdapter.VoiceStatus.IS_BUSYING.ordinal,
                ConferenceAdapter.VoiceStatus.NOT_ONLINE.ordinal -> {
                    //other error

                    callbacks.forEach {
                        it.onStatusChanged(devicesId, status)
                    }

                    InnerProcessorManager.getInstance().voipProcessor?.closeCallRequestView()
                    InnerProcessorManager.getInstance().voipProcessor
                        ?.closeCallOngoingFloatView()
                    InnerProcessorManager.getInstance().voipProcessor?.closeMakeCallView()

                    InnerProcessorManager.getInstance().voipProcessor?.stopCallDuration()
                    val currentCallInfo =
                        InnerProcessorManager.getInstance().voipProcessor?.currentCallInfo()

                    LogX.infoWithTag("voipstatus", "5555555")

                    InnerProcessorManager.getInstance().controlledProcessor
                        ?.updateCallStatus(0)

                    currentCallInfo?.callStatus = 0

                }

                ConferenceAdapter.VoiceStatus.REFUSED_VOICE_CALL.ordinal,
                ConferenceAdapter.VoiceStatus.END_VOICE_CALL.ordinal -> {

                    // Listeners hear of a refusal or hang-up before the views close, whereas on
                    // success they are told last.
                    callbacks.forEach {
                        it.onStatusChanged(devicesId, status)
                    }

                    InnerProcessorManager.getInstance().voipProcessor?.closeCallRequestView()
                    InnerProcessorManager.getInstance().voipProcessor
                        ?.closeCallOngoingFloatView()
                    InnerProcessorManager.getInstance().voipProcessor?.closeMakeCallView()

                    InnerProcessorManager.getInstance().voipProcessor?.stopCallDuration()

                    // Audio goes back to defaults here: microphone unmuted, speaker off, then the
                    // audio state reset.
                    InnerProcessorManager.getInstance().voipProcessor?.unmuteMicrophone()

                    InnerProcessorManager.getInstance().voipProcessor?.disableSpeaker()

                    val currentCallInfo =
                        InnerProcessorManager.getInstance().voipProcessor?.currentCallInfo()

                    LogX.infoWithTag("voipstatus", "666666")

                    InnerProcessorManager.getInstance().controlledProcessor
                        ?.updateCallStatus(0)

                    InnerProcessorManager.getInstance().voipProcessor?.resetAudioState()

                    currentCallInfo?.callStatus = 0
                    // Subscribers to bus_head_set_change receive outDevice=true once the call
                    // ends.
                    val outDeviceBundle = Bundle()
                    outDeviceBundle.putBoolean("outDevice", true)
                    BusProvider.getInstance().post("bus_head_set_change", outDeviceBundle)

                }

                // Connected: the CallInfo moves to 2, the request and make-call views give way to
                // the ongoing float view, and the duration timer starts, which timeCallBack relays
                // while callStatus is 2.
                ConferenceAdapter.VoiceStatus.VOICE_CALL_SUCCESS.ordinal -> {
                    val currentCallInfo =
                        InnerProcessorManager.getInstance().voipProcessor?.currentCallInfo()
                    currentCallInfo?.callStatus = 2
                    InnerProcessorManager.getInstance().voipProcessor?.closeCallRequestView()
                    InnerProcessorManager.getInstance().voipProcessor?.closeMakeCallView()
                    InnerProcessorManager.getInstance().voipProcessor
                        ?.showCallOngoingFloatView()
                    InnerProcessorManager.getInstance().voipProcessor?.startCallDuration()

                    InnerProcessorManager.getInstance().controlledProcessor
                        ?.updateCallStatus(2)

                    // Listeners below are notified only after output is switched and the speaker
                    // enabled.
                    InnerProcessorManager.getInstance().voipProcessor?.switchAudioOutput()

                    InnerProcessorManager.getInstance().voipProcessor?.enableSpeaker()
                    LogX.infoWithTag("voipstatus", "VOICE_CALL_SUCCESS")

                    callbacks.forEach {
                        it.onStatusChanged(devicesId, status)
                    }
                }

                // Passes the service's own callStatus to handlePendingRequest, not the CallInfo's
                // status.
                Constant.fileMsgWhat -> {
                    InnerProcessorManager.getInstance().voipProcessor
                        ?.handlePendingRequest(callStatus)
                }
            }
        }
    }

    override fun getCallStatus(): Int {
        return callStatus
    }

    /**
     * Along with placeCall, the only writer of this field; each change is logged.
     */
    override fun setCallStatus(status: Int) {
        callStatus = status
        LogX.infoWithTag("voipstatus", "setCurrentCallStatus=$callStatus")
    }

    /**
     * Returns the processor's speaker-enabled flag; with no processor the answer is true.
     */
    override fun isProcessorIdle(): Boolean {
        return InnerProcessorManager.getInstance().voipProcessor?.isSpeakerEnabled() ?: true
    }

    /**
     * Returns an empty string when the processor, its CallInfo, the device info or the id is null.
     */
    override fun getCurrentDeviceId(): String {
        val callInfo =
            InnerProcessorManager.getInstance().voipProcessor?.currentCallInfo()

        callInfo?.callDeviceInfo?.deviceId?.let {
            return it
        }
        return ""
    }

    /**
     * Does nothing while callStatus is 0. Otherwise it shows a toast, resets the processor's call
     * state, closes the three call views and opens the voice call activity; callStatus itself is
     * not changed here.
     */
    override fun cancelCall() {
        if (callStatus == 0) {
            return
        }
        LogX.infoWithTag("Voip1V1Manage", "status22=${callStatus}")

        ToastUtil.showCenterText(BaseAppUtil.getAppContext()?.getString(R.string.ui_custom_cancel_call))
        InnerProcessorManager.getInstance().voipProcessor?.resetCallState()
        InnerProcessorManager.getInstance().voipProcessor?.closeCallRequestView()
        InnerProcessorManager.getInstance().voipProcessor?.closeMakeCallView()
        InnerProcessorManager.getInstance().voipProcessor?.closeCallOngoingFloatView()
        InnerProcessorManager.getInstance().voipProcessor?.openVoiceCallActivity()
    }

    /**
     * Registers timeCallBack so call durations reach the bus; refreshTimeCallback below makes the
     * same call with the same object.
     */
    override fun registerTimeCallback() {
        InnerProcessorManager.getInstance()
            .voipProcessor?.addStatusCallback(timeCallBack)
    }

    override fun refreshTimeCallback() {
        InnerProcessorManager.getInstance()
            .voipProcessor?.addStatusCallback(timeCallBack)
    }

    override fun dismissUi() {
        InnerProcessorManager.getInstance().voipProcessor?.dismissVoipUi()
    }

    /**
     * During a call (2) this only brings the call screen forward when another activity is on top.
     * Otherwise it asks for the overlay permission and places the call whatever the answer, since
     * onGranted and onDenied both call placeCall; with no top activity nothing happens and no call
     * is placed.
     */
    override fun checkOverlayPermission() {
        if (callStatus == 2) {
            //通话中
            if (BaseActivity.getTopActivity() is Activity1V1VoiceCall) {
                //通话界面并且在前台，则不处理
            } else {
                //通话界面但不在前台，则拉起界面
                InnerProcessorManager.getInstance()
                    .voipProcessor?.startCallActivity(VoipUIProcessor.typeOutgoing)
                InnerProcessorManager.getInstance()
                    .voipProcessor?.displayCallOngoingFloatView(false)
            }
        } else {
            val currentActivity = BaseActivity.getTopActivity()
            currentActivity?.let {
                PermissionUtil.requestPermissions(
                    currentActivity,
                    arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW),
                    "", "", object : PermissionUtil.IOnGetPermissions {
                        override fun onGranted(isAll: Boolean) = placeCall()

                        override fun onDenied() = placeCall()
                    }
                )
            }
        }
    }

    /**
     * 权限请求结束后进入呼叫状态，并呼叫当前连接的设备
     */
    private fun placeCall() {
        // Set before the bus post, so handlers that read getCallStatus already see 1.
        callStatus = 1
        val phoneBundle = Bundle()
        phoneBundle.putInt("voipStatus", 1)
        BusProvider.getInstance().post("bus_voip_phone_status", phoneBundle)
        val currentConnectedDev =
            InnerProcessorManager.getInstance().voipProcessor
        // Calls the device whose id UserPref.getConnectId returns.
        currentConnectedDev?.callDevice(UserPref.getConnectId(), null)
    }

    override fun addCallback(cb: IServiceCallStatusCallBack) {
        callbacks.add(cb)
    }

    override fun removeCallback(cb: IServiceCallStatusCallBack) {
        callbacks.remove(cb)
    }

    /**
     * Nothing is done while callStatus is 0. The processor ends the call first, then the UI is
     * torn down and the controlled side set to 0; callStatus itself is not reset here.
     */
    override fun endCall() {
        LogX.infoWithTag("Voip1V1Manage", "1111111111endCall status=${callStatus}")
        if (callStatus == 0) {
            return
        }
        LogX.infoWithTag("Voip1V1Manage", "endCall status=${callStatus}")
        InnerProcessorManager.getInstance().voipProcessor?.endCall()
        InnerProcessorManager.getInstance().voipProcessor?.closeCallRequestView()
        InnerProcessorManager.getInstance().voipProcessor?.stopCallDuration()
        InnerProcessorManager.getInstance().controlledProcessor
            ?.updateCallStatus(0)
        InnerProcessorManager.getInstance().voipProcessor?.closeMakeCallView()
        InnerProcessorManager.getInstance().voipProcessor?.closeCallOngoingFloatView()
        InnerProcessorManager.getInstance().voipProcessor?.openVoiceCallActivity()
    }

    /**
     * Relays call duration to the bus as voipTime on bus_voip_call_time. Because let is inline,
     * the return leaves onStatusChanged, so updates are dropped unless callStatus is 2; a null
     * info is ignored.
     */
    val timeCallBack = object : IVoipStatusCallback {
        override fun onStatusChanged(info: CallInfo?) {
            info?.let {
                if (callStatus != 2) {
                    return
                }
                val bundle = Bundle()
                bundle.putLong("voipTime", it.callDuration)
                BusProvider.getInstance()
                    .post("bus_voip_call_time", bundle)
            }
        }
    }

}
