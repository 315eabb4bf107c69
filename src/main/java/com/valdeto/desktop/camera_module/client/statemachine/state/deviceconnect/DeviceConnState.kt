/*
 * Does nothing on enter or exit and handles no message: processMessage returns false for every
 * code.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.deviceconnect

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.State

class DeviceConnState(): State() {

    override fun enter() {
    }

    override fun exit() {
    }

    override fun processMessage(message: Message): Boolean {
        return false
    }
}
