/*
 * Handles the two failure outcomes of the condition check: 311 from a failed center login and 317
 * from the controlled-mode check. For either one it reports an error to the callback registered
 * for the current activity and then sends 302. The callback is found in connectCallbacks by the
 * activity. It gets null for its first two arguments and an ExceptionError built from the
 * service_10006 string.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck

import android.os.Message
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

class CheckConditionForbidState(stateMachine: StateMachine):
    BaseState<CheckConditionForbidState, CameraClientStateMachine>(stateMachine){
    val logTag = "CheckConditionFrobidState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "camera processMessage what=${msg.what},bundle=${msg.obj}")

        when(msg.what) {
            311
            ,317 -> {
                // If currentActivity is null, or no callback is registered for it, no error is
                // reported, but 302 is still sent below.
                val activity = stateMachine.currentActivity
                activity?.let {activityNotNull ->

                    val error = ExceptionError(activityNotNull.getString(R.string.service_10006));
                    (stateMachine.connectCallbacks[activityNotNull] as ICameraConnectCallback?)?.onCameraConnected(null,null,error)
                }
                // Only 317 shows the end_controlled_mode toast here; 311 passes through without
                // one.
                if (msg.what != 311) {
                    ToastUtil.showCenterToastResId(R.string.end_controlled_mode)
                }
                // Both accepted messages send 302, so each forbid path ends at the same next
                // message.
                when(msg.what) {
                    311 -> {
                        stateMachine.sendMessage(302)
                    }
                    317 -> {
                        stateMachine.sendMessage(302)
                    }
                }
            }
            else -> {
                return false
            }
        }
        return true
    }
}
