package com.valdeto.desktop.camera_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider

/**
 * 正在断开连接
 */
class CameraHostDisconnectingState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine),
    ScreenRecordCallback {

    /**
     * 573 starts the teardown. The 574 timeout is armed before disconnectByServer, so onRecordStop
     * can cancel it however quickly it arrives.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            573 -> {
                CenterServerManager.getInstance().exitScreenControl()
                LogX.i("CAMERA_HOST_STATE_TAG", "camera 被控正在断开连接")
                // This state becomes the callback so that onRecordStop signals a completed
                // disconnect.
                CameraHostConnector.getInstance().setStateCallback(this)
                machine!!.sendEmptyMessageDelayed(574, 6000L)
                CameraHostConnector.getInstance().disconnectByServer()
                GlobalStat.muted = false
                BusProvider.getInstance().post("bus_controled_disconnect", null);
                return true
            }

            // Timeout with no stop callback. It switches to the error state and sends 574 to it.
            574 -> {
                machine!!.transitionTo(machine!!.disconnectErrState)
                val message: Message = machine!!.obtainMessage()
                message.what = 574
                machine!!.sendMessage(message)
                return true
            }

            // Sent by onRecordStop. It switches to the done state and sends 576 to it.
            576 -> {
                machine!!.transitionTo(machine!!.disconnectDoneState)
                val message: Message = machine!!.obtainMessage()
                message.what = 576
                machine!!.sendMessage(message)
                return true
            }
        }
        return false
    }

    /**
     * Cancels the pending timeout first, so a disconnect does not end in both the error and the
     * done states.
     */
    override fun onRecordStop() {
        super.onRecordStop()
        machine!!.getHandler().removeMessages(574)
        machine!!.sendEmptyMessage(576)
    }
}
