package com.valdeto.desktop.common_module.statemachine

import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A connect machine as the app's state files write one: the states reach their machine as
 * machine, stateMachine or getMachine(), typed as the machine's own class, and keep a tag of their own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseStateTest {

    class ConnMachine : StateMachine("conn") {
        val connecting = Connecting(this)
        val connected = Connected(this)
        var attempts = 0

        init {
            addState(connecting)
            addState(connected)
            setInitialState(connecting)
        }
    }

    class Connecting(machine: StateMachine) : BaseState<Connecting, ConnMachine>(machine) {
        private val tag = "Connecting"

        override fun processMessage(msg: Message): Boolean {
            getMachine().attempts++
            if (msg.what == 2) stateMachine.transitionTo(machine.connected)
            return msg.what in 1..2
        }
    }

    class Connected(machine: StateMachine) : BaseState<Connected, ConnMachine>(machine) {
        val tag: String = "Connected"
    }

    @Test
    fun statesDriveTheirOwnMachineType() {
        val sm = ConnMachine()
        sm.start()
        sm.sendMessage(1)
        sm.sendMessage(2)
        shadowOf(sm.handler.looper).idle()
        assertEquals(2, sm.attempts)
        assertSame(sm.connected, sm.currentState)
        assertSame(sm, sm.connected.getMachine())
    }
}
