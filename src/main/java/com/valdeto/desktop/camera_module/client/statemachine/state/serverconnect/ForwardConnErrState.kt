package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

class ForwardConnErrState(machine: StateMachine) : BaseState<ForwardConnErrState, CameraClientStateMachine>(machine) {

    private val tag = "ForwardConnErrState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=${msg.what}")
        return when (msg.what) {
            327 -> {
                handleConnectError(msg)
                true
            }

            329 -> {
                handleConnectError(msg)
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Both forward failures (327, 329) show the reconnect toast when an activity is present and
     * then run the full close teardown; arg1 is read but not used.
     */
    private fun handleConnectError(msg: Message) {
        val linkNo = msg.arg1

        val currentActivity = machine?.currentActivity

        currentActivity?.let {
            ToastUtil.showCenterToastDefault(it.getString(R.string.Alert_Reconnect))
        }
        machine.transitionTo(machine.serverCloseState)
        machine.sendEmptyMessage(391)

    }
}
