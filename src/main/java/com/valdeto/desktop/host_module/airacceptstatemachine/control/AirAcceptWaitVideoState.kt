/*
 * Runs the video wait after control starts. Message 102 asks the machine's handler to deliver 103
 * 5,000 ms later. When 103 arrives, the machine moves to the no-video state with 104.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

/**
 * 等待 Licode 视频流（5s），超时后进入 NoVideoState
 */
class AirAcceptWaitVideoState(machine: StateMachine) :
    BaseState<AirAcceptWaitVideoState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptWaitVideoState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what =${message.what}")
        when(message.what){
            102 ->{
                // 5*1000 is 5,000 ms. Nothing in this state removes the delayed 103, so it is
                // delivered after that time.
                machine.getHandler().sendEmptyMessageDelayed(103,5*1000)
            }
            103 ->{
                //5s，进入 NoVideoState
                machine.transitionTo(
                    machine.noVideoState)
                machine.sendMessage(
                    104
                )
                return true
            }
            else -> {
                // Codes other than 102 and 103 return false here.
                return false
            }
        }
        return false
    }
}
