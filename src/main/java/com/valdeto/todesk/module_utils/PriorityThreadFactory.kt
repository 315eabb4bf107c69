package com.valdeto.todesk.module_utils

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * priority, threadCounter and namePrefix are set to defaults here, and newThread uses them
 * to set the priority and name of each thread.
 */
class PriorityThreadFactory : ThreadFactory {

    private var priority = 0
    private var threadCounter: AtomicInteger = AtomicInteger()
    private var namePrefix: String = "PriorityThreadFactory"

    override fun newThread(r: Runnable): Thread {
        return Thread(Runnable {
            try {
                // Priority is set inside the new thread because Process.setThreadPriority acts on
                // the calling thread; failures are ignored and r still runs.
                Process.setThreadPriority(priority)
            } catch (ignored: Exception) {
            }
            r.run()
        }, "$namePrefix-${threadCounter.getAndIncrement()}")
    }
}
