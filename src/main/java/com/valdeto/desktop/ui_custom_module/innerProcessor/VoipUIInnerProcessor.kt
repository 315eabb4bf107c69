/*
 * Runs a 1v1 voice call on top of VoipUIProcessor: placing, answering, cancelling and ending
 * calls, toggling the two audio flags and choosing the audio output. Ending, cancelling and
 * resetting close call views, tear down the conference side and report status 0 to the manager's
 * controlled processor, while answering reports 2 and starts VoIP. The speakerOn flag takes effect
 * through switchVoicePath.
 */
package com.valdeto.desktop.ui_custom_module.innerProcessor

import android.content.Intent

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.media_module.ConferenceAdapter
import com.valdeto.desktop.ui_common_module.voip.IVoipStatusCallback
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallInfo
import com.valdeto.desktop.ui_common_module.whiteboard.bean.CallUserInfo
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_custom_module.R
import com.valdeto.desktop.ui_custom_module.activity.Activity1V1VoiceCall
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter

class VoipUIInnerProcessor : VoipUIProcessor() {
    private val logTag = "VoipUIInnerProcessor"

    fun addStatusCallback(cb: IVoipStatusCallback) {
        callbacks.add(cb)
    }
     /**
      * The timer and views are stopped before the conference ends. Audio is reset on the manager's
      * VoIP processor, which is this object only if it was obtained through InnerProcessorManager.
      */
     fun endCall() {
        LogX.i(logTag, "end1v1Call callControlType =" + status)
        stopCallDuration()
        closeMakeCallView()
        closeCallRequestView()
        closeCallOngoingFloatView()

        ConferenceAdapter.endCall()
        InnerProcessorManager.instance.voipProcessor?.resetAudioState()
        LogX.i("voipstatus", "3333333")
         InnerProcessorManager.instance.controlledProcessor?.updateCallStatus(0)
    }


    /**
     * 1v1 answer
     *
     */
    fun answerCall() {
        // Status 2 is reported first, and switchVoicePath runs after initVoip so the current
        // speakerOn flag is applied to the started session.
        InnerProcessorManager.instance.controlledProcessor?.updateCallStatus(2)
        LogX.i(logTag, "answer1v1Call callControlType =" + status)
        ConferenceAdapter.initVoip()
        switchVoicePath()
    }
    /**
     * Here microphoneOn drives the mic-mute flag; mute is always the inverse of the flag.
     */
    fun disableSpeaker() {
        microphoneOn = false
        ConferenceAdapter.setMicMute(!microphoneOn)
    }
    fun enableSpeaker() {
        microphoneOn = true
        ConferenceAdapter.setMicMute(!microphoneOn)
    }
    /**
     * Sets speakerOn to true and reapplies the voice path with that flag.
     */
    fun muteMicrophone() {
        speakerOn = true
        switchVoicePath()
    }
    fun unmuteMicrophone() {
        speakerOn = false
        switchVoicePath()
    }
    fun startCallActivity(callType: Int) {
        // Without a context nothing starts; FLAG_ACTIVITY_NEW_TASK lets the activity start from a
        // context that is not an Activity.
        val ctx = context ?: return
        val callIntent =
            Intent(ctx, Activity1V1VoiceCall::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("from", callType)
            }
        context?.startActivity(callIntent)
    }
     fun callDevice(destDeviceId: String, callUserInfo: CallUserInfo?) {
         // When the UI user is not logged in, only a toast is shown and no remote call is placed.
         if (!UserPref.isUiLoggedIn()) {
             ToastUtil.showCenterText(BaseAppUtil.getAppContext()?.getString(com.valdeto.desktop.media_module.R.string.service_10061))
             return
         }
         ConferenceAdapter.controlRemote(destDeviceId)
        showMakeCallView()
    }

    /**
     * Unlike endCall, this closes only the outgoing view and leaves the duration timer running;
     * the status is reported before the audio flags are reset.
     */
    fun cancelCall() {
        ToastUtil.showCenterText(BaseAppUtil.getAppContext()?.getString(R.string.voip_common_cancel_call))
        LogX.i(logTag, "cancel1V1Call callControlType =" + status)
        ConferenceAdapter.endCall()
        closeMakeCallView()
        LogX.i("voipstatus", "222222")
        InnerProcessorManager.instance.controlledProcessor?.updateCallStatus(0)
        InnerProcessorManager.instance.voipProcessor?.resetAudioState()
    }

    fun removeStatusCallback(cb: IVoipStatusCallback) {
        callbacks.remove(cb)
    }

    /**
     * Closes every call view: outgoing, incoming and the in-call float.
     */
    fun dismissVoipUi() {
        closeMakeCallView()
        closeCallRequestView()
        closeCallOngoingFloatView()
    }
    /**
     * Both flags return to true; setMicMute(false) is the inverse of microphoneOn being true.
     */
    fun resetAudioState() {
        speakerOn = true
        microphoneOn = true
        ConferenceAdapter.setMicMute(false)
    }
    /**
     * Releases VoIP rather than ending the call, and leaves the audio flags, the outgoing view and
     * the float view as they are.
     */
    fun resetCallState() {
        closeCallRequestView()
        stopCallDuration()
        ConferenceAdapter.releaseVoip()
        LogX.i("voipstatus", "1111111111")

        InnerProcessorManager.instance.controlledProcessor?.updateCallStatus(0)
    }
    fun getCallInfo2(): CallInfo? {
        return callInfo
    }


    /**
     * Priority is Bluetooth headset, then wired headset; with neither, muteMicrophone sets
     * speakerOn and reapplies the voice path.
     */
    fun switchAudioOutput() {
        if (ToDeskAdapter.getInstance().isBlueToothHeadSetConnected) {
            ToDeskAdapter.getInstance().switchToBlueTooth()
        } else if (ToDeskAdapter.getInstance().isWiredHeadSetOn) {
            ToDeskAdapter.getInstance().switchToWiredHeadSet()
        } else {
            muteMicrophone()
        }
    }
    fun toggleMicrophone() {
        speakerOn = !speakerOn
        switchVoicePath()
    }
    /**
     * Mute is set from the flag before it flips, so the inverse rule still holds: with
     * microphoneOn true, setMicMute(true) runs and the flag becomes false, the same end state as
     * disableSpeaker.
     */
    fun toggleSpeakerState() {
        ConferenceAdapter.setMicMute(microphoneOn)
        microphoneOn = !microphoneOn
    }

    /**
     * Returns microphoneOn, the same flag that controls mic mute.
     */
    fun isSpeakerEnabled(): Boolean {
        return microphoneOn
    }
    /**
     * Returns speakerOn, the flag that muteMicrophone sets and switchVoicePath applies.
     */
    fun isMuted(): Boolean {
        return speakerOn
    }
}
