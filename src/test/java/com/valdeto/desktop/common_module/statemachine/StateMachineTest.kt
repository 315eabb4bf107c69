package com.valdeto.desktop.common_module.statemachine

import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StateMachineTest {

    private val log = mutableListOf<String>()

    private inner class Rec(val id: String, val handles: Set<Int> = emptySet(), val onMsg: (Message) -> Unit = {}) : State() {
        override fun onEnter() { log += "enter $id" }
        override fun onExit() { log += "exit $id" }
        override fun processMessage(msg: Message): Boolean {
            if (msg.what !in handles) return false
            log += "$id ${msg.what}"
            onMsg(msg)
            return true
        }
    }

    private fun StateMachine.idle() = shadowOf(handler.looper).idle()

    @Test
    fun messagesBubbleUpAndTransitionsExitAndEnterThroughTheCommonParent() {
        val sm = StateMachine("test")
        val root = Rec("root", setOf(1))
        lateinit var b2: State
        val a = Rec("a")
        val a1 = Rec("a1", setOf(2)) { sm.transitionTo(b2); sm.sendMessage(3) }
        val b = Rec("b")
        b2 = Rec("b2", setOf(3))
        sm.addRootState(root)
        sm.addState(a, root); sm.addState(a1, a)
        sm.addState(b, root); sm.addState(b2, b)
        sm.setInitialState(a1)
        sm.start()
        sm.sendMessage(1)
        sm.sendMessage(2)
        sm.idle()
        assertEquals(
            listOf("enter root", "enter a", "enter a1", "root 1", "a1 2",
                "exit a1", "exit a", "enter b", "enter b2", "b2 3"),
            log
        )
        assertSame(b2, sm.currentState)
    }

    @Test
    fun deferredMessageComesBackAfterTheNextTransitionAndOutsideTransitionComesFirst() {
        val sm = StateMachine("defer")
        lateinit var second: State
        val first = Rec("first", setOf(7)) { sm.deferMessage(it) }
        second = Rec("second", setOf(7))
        sm.addState(first); sm.addState(second)
        sm.setInitialState(first)
        sm.start()
        sm.sendMessage(7)
        sm.idle()
        // called off the machine's thread: the move is made before the next message
        sm.transitionTo(second)
        sm.idle()
        assertEquals(listOf("enter first", "first 7", "exit first", "enter second", "second 7"), log)
    }
}
