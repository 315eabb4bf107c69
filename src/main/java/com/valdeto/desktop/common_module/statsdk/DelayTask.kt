/*
 * When run, it passes its runnable to the stat worker executor instead of running it inline.
 */
package com.valdeto.desktop.common_module.statsdk

import java.util.concurrent.Future

class DelayTask(runnable: Runnable?) : Task(runnable) {
    private var future: Future<*>? = null

    override fun execute() {
        runnable?.let {
            future = submitTask(it)
        }
    }
}
