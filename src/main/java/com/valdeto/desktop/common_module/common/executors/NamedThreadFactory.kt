package com.valdeto.desktop.common_module.common.executors

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes threads named "name-N" with the given priority.
 */
class NamedThreadFactory(private val name: String, private val priority: Int) : ThreadFactory {

    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        return Thread(r, "$name-${count.incrementAndGet()}").apply {
            priority = this@NamedThreadFactory.priority.coerceIn(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY)
        }
    }
}
