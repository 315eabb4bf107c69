/*
 * A state whose enter and exit do nothing and whose processMessage leaves every message unhandled.
 */
package com.valdeto.desktop.host_module.statemachine.state.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.State

/**
 * 连接受控端
 */
class DeviceConnState : State() {

    override fun enter() {
    }

    override fun processMessage(msg: Message): Boolean {
        return false
    }

    override fun exit() {
    }
}
