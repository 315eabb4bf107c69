package com.valdeto.desktop.common_module.statsdk

/**
 * When run, it invokes its runnable and then reposts itself on the stat handler after
 * intervalMillis, so the work repeats.
 */
class IntervalTask protected constructor() : Task(null) {
    var intervalMillis: Long = 0

    override fun execute() {
        runnable?.let {
            runnable.run()
            sStatThreadHandler.postDelayed(this, this.intervalMillis)
        }
    }
}
