/*
 * Extends State with a typed machine reference and an optional state value, and logs enter and
 * exit tagged with the state value's class name.
 */
package com.valdeto.desktop.common_module.statemachine

import com.valdeto.desktop.common_module.utils.LogX

open class BaseState<T, M>(machine: StateMachine?) : State() {

    var state: T? = null

    @JvmField
    val machine: M = machine as M

    val stateMachine: M get() = machine

    fun getMachine(): M = machine

    private val tag = "stateMachine"

    override fun onEnter() {
        // Nothing is logged while state is null, and the tag comes from state's runtime class
        // rather than this object's class.
        state?.javaClass?.let {
            LogX.debugWithTag(it.simpleName, "enter")
        }
    }

    override fun onExit() {
        state?.javaClass?.let {
            LogX.debugWithTag(it.simpleName, "exit")
        }
    }
}
