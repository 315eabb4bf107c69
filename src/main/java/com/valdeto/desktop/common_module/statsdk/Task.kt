/*
 * Adapts a nullable runnable to Runnable, and run hands off to each subclass's execute for
 * scheduling.
 */
package com.valdeto.desktop.common_module.statsdk

import java.util.concurrent.atomic.AtomicBoolean

abstract class Task(val runnable: Runnable?) : Runnable {
    abstract fun execute()
    private val started = AtomicBoolean(false)
    override fun run() {
        if (started.get()) {
            return
        }
        execute()
    }
}
