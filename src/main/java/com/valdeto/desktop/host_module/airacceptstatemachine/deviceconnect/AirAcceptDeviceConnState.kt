/*
 * A bare State whose enter and exit do nothing and whose processMessage returns false for every
 * message.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.State

class AirAcceptDeviceConnState : State() {

    override fun enter() {

    }

    override fun exit() {

    }

    override fun processMessage(message: Message): Boolean {
        return false
    }
}
