/*
 * Starts the screen-projection controlled session on code 81. It stamps the session statistics and
 * tells CenterServerManager to enter screen control. It then moves to the recorder state and
 * queues code 82, which ScreenRecorderState handles. Other codes return false.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.controll

import android.os.Message
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

/**
 * @desc : 投屏被控
 */
class ScreenControlledState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            81 -> {
                GlobalStat.receivedBytes = System.currentTimeMillis()
                // The business id "controlled" is set before CenterServerManager enters screen
                // control.
                SessionStat.setBizId("controlled")
                CenterServerManager.getInstance().enterScreenControl()
                LogX.d("RECORD_SCREEN_STATE_TAG", "投屏被控开始连接检测状态")
                // Code 82 carries no data and is sent after the transition, so the recording step
                // runs in recorderState.
                machine.transitionTo(machine.recorderState)
                machine.sendEmptyMessage(82)
                true
            }
            else -> false
        }
    }

}
