/*
 * Defines a state that handles nothing: processMessage returns false for every code, and the
 * protected no-argument constructor passes null to BaseState as the machine.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverclose

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

/**
 * 注释：air accept
 */
class AirAcceptServerDisConnectState protected constructor() :
    BaseState<AirAcceptServerDisConnectState, AirAcceptControlStateMachine>(null) {

    override fun processMessage(message: Message): Boolean {
        return false
    }
}
